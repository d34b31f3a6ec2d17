/*
 * Processes a UAF deregistration message from JSON to completion. deregister checks
 * initialisation, validates the message, keeps its most preferred request and App ID, and then
 * works out which authenticator sources hold the named AAIDs. next calls those sources one at a
 * time, moving on only when one succeeds. The first failure is reported to the caller and stops
 * the chain. When every source has succeeded, or there are none, the caller is told the
 * deregistration is complete.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.authMan.AuthCallback;
import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.authMan.DeregistrationInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Processes a UAF deregistration request: each source that holds one of its authenticators
 * (embedded, ASM or external client) deregisters the keys it names, one source after another.
 */
public class DeregistrationClient implements IUafClientOperation {

    public void deregister(String deregistrationRequest, final IUafDeregistrationCallback callback) {
        // Without initialisation the database and discovery state may not exist, so the call fails
        // before parsing.
        if (!SdkInstance.getInstance().isInitialised()) {
            callback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }
        final DeregistrationInfo info = new DeregistrationInfo();
        try {
            UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(deregistrationRequest,
                    UafMessageUtils.OpDirection.Request, Operation.Dereg);
            // A UAF message is an array of versioned requests, and only the most preferred one is
            // processed.
            info.deregisterRequest = (DeregistrationRequest) messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
            info.appId = info.deregisterRequest.header.appID;
        } catch (UafProcessingException e) {
            SdkLog.error("Deregistration request rejected. Error: [" + e.getError() + "]");
            callback.onUafDeregistrationFailed(e.getError().getCode(), e.getError().getMessage());
            return;
        } catch (RuntimeException e) {
            callback.onUafDeregistrationFailed(Error.PROTOCOL_ERROR.getCode(), Error.PROTOCOL_ERROR.getMessage());
            return;
        }
        next(sourcesOf(info).iterator(), info, callback);
    }

    /** The sources holding the request's authenticators; an empty AAID names every AAID with keys for the App ID. */
    private static List<AuthenticatorSource> sourcesOf(DeregistrationInfo info) {
        // A LinkedHashSet drops repeated AAIDs and keeps the order they first appear in. For
        // example, entries with AAIDs "", "A" and "A", and stored keys for the App ID under A and
        // B, give the set {A, B}.
        Set<String> aaids = new LinkedHashSet<>();
        for (DeregisterAuthenticator authenticator : info.deregisterRequest.authenticators) {
            if (authenticator.aaid == null || authenticator.aaid.isEmpty()) {
                for (KeyRecord record : SdkInstance.getInstance().getDatabase().findByAppId(info.appId)) {
                    aaids.add(record.getAaid());
                }
            } else {
                aaids.add(authenticator.aaid);
            }
        }
        // Sources are deduplicated as well, so a source that holds several of the AAIDs is asked
        // once and deregisters all the request's keys itself.
        Set<AuthenticatorSource> sources = new LinkedHashSet<>();
        for (String aaid : aaids) {
            AuthManagerHandle handle = AuthenticatorDiscovery.getInstance().findAuthenticator(aaid);
            // AAIDs that discovery cannot find, or that have no manager, are dropped without an
            // error.
            if (handle != null && handle.getManager() != null) {
                sources.add(handle.getManager());
            }
        }
        return new ArrayList<>(sources);
    }

    private void next(final Iterator<AuthenticatorSource> sources, final DeregistrationInfo info,
                      final IUafDeregistrationCallback callback) {
        // An exhausted iterator means every source succeeded, and this includes the case where no
        // source was found at all.
        if (!sources.hasNext()) {
            callback.onUafDeregistrationComplete();
            return;
        }
        sources.next().deregister(info, new AuthCallback.Listener() {
            @Override
            public void onSuccess() {
                // The next source starts only after this one reports success, so sources run one
                // after another.
                next(sources, info, callback);
            }

            @Override
            public void onFailure(Error error) {
                // The first failure is reported and the rest of the sources are not called.
                callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
            }
        });
    }
}
