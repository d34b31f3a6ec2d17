/*
 * Reenrols an SDK-managed embedded authenticator on request by AAID, user and app ID. It resolves
 * the authenticator through discovery and rejects unknown, non-embedded and ADOS-type ones. It
 * then checks that a stored key exists, asks the authenticator to reenrol with a fresh random
 * value, and on success increments the reenrol counter of the first matching key record. Every
 * failure surfaces as an exception rather than a return value.
 */
package com.qualevik.fido.client.sdk.state;

import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

public class AuthenticatorReenroller implements AuthenticatorReenrolService {

    /**
     * Returns null for a known but non-embedded source and throws for an AAID that discovery does
     * not know. Callers therefore read null as "not managed by the SDK" and an exception as
     * "absent".
     */
    protected Authenticator findEmbeddedAuthenticator(String aaid) {
        AuthenticatorSource.SourceType source = AuthenticatorDiscovery.getInstance().getSourceType(aaid);
        if (source == null) {
            throw new RuntimeException("An authenticator with AAID " + aaid + " was not found on this device.");
        } else if (source != AuthenticatorSource.SourceType.Embedded) {
            return null;
        }

        AuthenticatorRequest authenticatorRequest = (AuthenticatorRequest) AuthenticatorDiscovery.getInstance().findAuthenticator(aaid).getRecord();
        return authenticatorRequest.getSdkAuthenticator();
    }

    @Override
    public void reenrol(String aaid, String username, String appId) {
        SdkLog.debug("Process reenrol request. AAID: " + aaid  + ", User: " + username + ", appId: " + appId);

        // The initialisation check runs before any discovery or database access.
        if (!SdkInstance.getInstance().isInitialised()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = findEmbeddedAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is not managed by the SDK and therefore does not support reenrol.");
        } else if (authenticator.getType() == Authenticator.Type.ADOS) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is an ADoS authenticator and therefore does not support reenrol.");
        }


        // This uses the same facet ID fallback that registration uses when a request has no appID,
        // so lookups match keys stored under that fallback.
        if (appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
            SdkLog.debug("appId is null. Set to facet ID: " + appId);
        }
        KeyRecord[] keyArray = SdkInstance.getInstance().getDatabase().getKeys(aaid, appId, username);
        if (keyArray.length == 0) {
            SdkLog.error("Key corresponding to reenrol request not found. AAID: " + aaid + ", User: " + username + ", appId: " + appId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // When several records match the AAID, app ID and user, only the first is updated.
        KeyRecord k = keyArray[0];

        byte[] random;
        try {
            // 8 random bytes encoded as Base64 with no padding or line wrap give an 11-character
            // string: 6 bytes become 8 characters and the last 2 bytes become 3.
            random = CryptoUtils.generateRandomBytes(8);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate reenrol random.");
        }

        boolean res;
        try {
            res = authenticator.reenroll(Base64.encodeToString(random, Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (Exception e) {
            SdkLog.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            SdkLog.error(SdkLog.getStackTrace(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        String msg;
        // A false result changes no counter and raises no exception; only a true result persists
        // the incremented counter.
        if (res) {
            k.setReenrolCounter(k.getReenrolCounter() + 1);
            SdkInstance.getInstance().getDatabase().updateKey(k);
            msg = "Reenrol succeeded.";
        } else {
            // Authenticator performed reenrol with the same random as a previous request - ignore it.
            msg = "Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.";
        }
        SdkLog.debug(msg);
    }
}
