/*
 * Implements IFidoSdk by creating one collaborator per concern when the object is built, then
 * forwarding calls to those collaborators or to the SdkInstance, AuthenticatorDiscovery and
 * KeyLookup singletons. The constructor only stores the context. checkPolicy, discover,
 * getMatchingAuthenticators and the three-argument reset first check SdkInstance's isInitialised,
 * and they fail or return empty when it is false. authenticate, register, deregister, generateOOTP
 * and initialise return the object that runs the work. checkPolicy, discover,
 * checkForRegistrations and notifyUafResult return null and report only through their callbacks.
 * notifyUafResult deletes the keys named by a rejected registration itself, through
 * AuthenticatorKeyDeleter.
 */
package com.qualevik.fido.client.sdk.core.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.qualevik.fido.client.sdk.auth.AuthenticationOperation;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.NotifyResultCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.dereg.AuthenticatorKeyDeleter;
import com.qualevik.fido.client.sdk.dereg.DeregistrationClient;
import com.qualevik.fido.client.sdk.dereg.KeyDeleteMode;
import com.qualevik.fido.client.sdk.dereg.Resettable;
import com.qualevik.fido.client.sdk.dereg.SdkResetManager;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.DeviceInfoExtension;
import com.qualevik.fido.client.sdk.exts.LocationTracker;
import com.qualevik.fido.client.sdk.init.UafClientInitialiser;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.otp.OotpGenerator;
import com.qualevik.fido.client.sdk.otp.OotpOperation;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.reg.RegistrationOperation2;
import com.qualevik.fido.client.sdk.state.AuthenticatorLockService;
import com.qualevik.fido.client.sdk.state.AuthenticatorReenrolService;
import com.qualevik.fido.client.sdk.state.AuthenticatorReenroller;
import com.qualevik.fido.client.sdk.state.KeyLookup;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.fido.client.sdk.state.LockService;
import com.qualevik.fido.client.sdk.state.SdkStatusProvider;
import com.qualevik.fido.client.sdk.state.StatusService;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's IFidoSdk: each call is handed to the part of the SDK that does that job (initialiser,
 * operations, policy engine, key database, lock/reenrol/status services, reset manager).
 */
public class FidoSdk implements IFidoSdk {

    /** The UAF status code of a response the server accepted. */
    private static final short UAF_OK = 1200;

    /**
     * Built once per FidoSdk: every initialise call uses this same object and returns it as the
     * operation.
     */
    private final UafClientInitialiser initialiser = new UafClientInitialiser();
    private final StatusService statusService = new SdkStatusProvider();
    private final LockService lockService = new AuthenticatorLockService();
    private final AuthenticatorReenrolService reenrolService = new AuthenticatorReenroller();
    private final Resettable resetManager = new SdkResetManager();
    /**
     * Shared by all generateOOTP calls; only the AuthenticationOperation passed to it is new per
     * call.
     */
    private final OotpOperation ootpOperation = new OotpGenerator();

    /**
     * Does no initialisation: it only hands the context to the SdkInstance singleton, which later
     * calls read for the facet ID, the package name and the locator.
     */
    public FidoSdk(Context context) {
        SdkInstance.getInstance().setContext(context);
    }

    @Override
    public IUafClientOperation checkForRegistrations(String appId, String username, String aaid, IUafCheckForRegistrationsCallback callback) {
        // The callback reports nothing: the registrations are read with isRegistered / getKeys.
        return null;
    }

    @Override
    public IUafClientOperation generateOOTP(OOTPGenerationParams params, OOTPGenerationCallback callback) {
        // A fresh AuthenticationOperation carries this OTP run and is returned as the handle; the
        // shared generator receives it together with the params' app ID, filter and mode.
        AuthenticationOperation operation = new AuthenticationOperation();
        ootpOperation.generateOtp(operation, params.getAppID(), null, params.getAuthenticatorFilter(), params.getMode(), callback);
        return operation;
    }

    @Override
    public IUafClientOperation authenticate(String appID, Bundle options, AuthenticationCallback callback) {
        // Overloads that take no filter use AuthenticatorFilter.None, and those that take no
        // options pass an empty Bundle. Every AuthenticationCallback overload therefore ends in
        // the four-argument one.
        return authenticate(appID, options, AuthenticatorFilter.None, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, Bundle options, AuthenticatorFilter filter, AuthenticationCallback callback) {
        // A new AuthenticationOperation per call, so two authentications never share an operation
        // object in this class.
        AuthenticationOperation operation = new AuthenticationOperation();
        operation.authenticate(appID, options, filter, callback);
        return operation;
    }

    @Override
    public IUafClientOperation authenticate(String appID, AuthenticationCallback callback) {
        return authenticate(appID, new Bundle(), AuthenticatorFilter.None, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, AuthenticationCallback callback) {
        return authenticate(appID, new Bundle(), filter, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, IUafAuthenticationCallback callback) {
        // A plain IUafAuthenticationCallback goes through authenticateUaf, always with an empty
        // options Bundle.
        AuthenticationOperation operation = new AuthenticationOperation();
        operation.authenticateUaf(appID, new Bundle(), filter, callback);
        return operation;
    }

    /**
     * Java picks the overload by the callback's static type. An AuthenticationCallback, which also
     * implements this interface, goes to the AuthenticationCallback overload unless it is held as
     * IUafAuthenticationExCallback, in which case it comes here to authenticateUafEx.
     */
    @Override
    public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, IUafAuthenticationExCallback callback) {
        AuthenticationOperation operation = new AuthenticationOperation();
        operation.authenticateUafEx(appID, new Bundle(), filter, callback);
        return operation;
    }

    @Override
    public IUafClientOperation authenticate(String appID, IUafAuthenticationCallback callback) {
        // Resolves to whichever filter overload matches the callback's static type.
        return authenticate(appID, AuthenticatorFilter.None, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, IUafAuthenticationExCallback callback) {
        return authenticate(appID, AuthenticatorFilter.None, callback);
    }

    @Override
    public IUafClientOperation checkPolicy(String appID, AuthenticatorFilter filter, IUafCheckPolicyCallback callback) {
        // Checked before parsing so that an uninitialised SDK fails with SDK_NOT_INITIALISED
        // rather than with an error from the steps below.
        if (!isInitialised()) {
            callback.onUafCheckPolicyFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
            return null;
        }
        try {
            // The appID argument is parsed as a UAF request message. Any exception other than
            // UafProcessingException, here or below, is reported as PROTOCOL_ERROR.
            UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(appID, UafMessageUtils.OpDirection.Request, null);
            // Only the message that getMostPreferredMessageIndex picks is checked. If that message
            // is not a UafRequestWithPolicy, the cast throws and the check ends as PROTOCOL_ERROR.
            UafRequestWithPolicy request = (UafRequestWithPolicy) messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
            // The header's app ID is used when present; when it is null or empty, the calling
            // app's facet ID from the stored context is used instead.
            String appId = request.header.appID == null || request.header.appID.isEmpty()
                    ? UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext()) : request.header.appID;
            // Discovered authenticators are first narrowed by the request's policy, the app ID and
            // the filter.
            AuthenticationPolicy policy = SdkInstance.getInstance().getPolicyEngine().filterAuthenticators(
                    AuthenticatorDiscovery.getInstance().getAuthenticators(), request.policy, appId, filter, null);
            // They are then narrowed by the request itself. If none survive, the
            // UafProcessingException branch reports NO_SUITABLE_AUTHENTICATOR.
            if (SdkInstance.getInstance().getPolicyEngine().filterByRequest(policy, request).getAuthenticators().length == 0) {
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }
        } catch (UafProcessingException e) {
            callback.onUafCheckPolicyFailed(e.getError().getCode(), e.getError().getMessage());
            return null;
        } catch (Exception e) {
            callback.onUafCheckPolicyFailed(Error.PROTOCOL_ERROR.getCode(), Error.PROTOCOL_ERROR.getMessage());
            return null;
        }
        // Reached only when at least one suitable authenticator remains; nothing is left running,
        // so null is returned here as on failure.
        callback.onUafCheckPolicyComplete();
        return null;
    }

    @Override
    public IUafClientOperation checkPolicy(String appID, IUafCheckPolicyCallback callback) {
        return checkPolicy(appID, AuthenticatorFilter.None, callback);
    }

    @Override
    public IUafClientOperation deregister(String keyIdString, IUafDeregistrationCallback callback) {
        // No initialisation check is made here; the DeregistrationClient is returned as the handle
        // after deregister has been called on it.
        DeregistrationClient client = new DeregistrationClient();
        client.deregister(keyIdString, callback);
        return client;
    }

    @Override
    public void reset(IUafDeregistrationCallback callback) {
        resetManager.reset(callback);
    }

    @Override
    public void reset(String appId, IUafDeregistrationCallback callback) {
        resetManager.reset(appId, null, callback);
    }

    @Override
    public void reset(String appId, String username, final IUafDeregistrationCallback callback) {
        // Unlike the other two resets, this one checks initialisation first, because it reads keys
        // from the database.
        if (!isInitialised()) {
            callback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }
        // Each of the user's keys is reset by its AAID and key ID, one after another.
        resetKeys(SdkInstance.getInstance().getDatabase().findByUser(appId, username), 0, callback);
    }

    /**
     * Resets the keys one at a time through callbacks: the next key is reset only after the
     * previous one reports completion. The first failure is passed on and stops the walk, so later
     * keys are left untouched and earlier ones stay reset. Example: with three keys where the
     * second fails, the first is reset, the failure is reported, and the third is never tried.
     */
    private void resetKeys(final KeyRecord[] keys, final int index, final IUafDeregistrationCallback callback) {
        // An index past the end means every key succeeded; for an empty array this is true on the
        // first call, which completes at once.
        if (index >= keys.length) {
            callback.onUafDeregistrationComplete();
            return;
        }
        resetManager.reset(keys[index].getAaid(), keys[index].getKeyId(), new IUafDeregistrationCallback() {
            @Override
            public void onUafDeregistrationComplete() {
                resetKeys(keys, index + 1, callback);
            }

            @Override
            public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
                callback.onUafDeregistrationFailed(errorCode, errorMessage);
            }
        });
    }

    @Override
    public IUafClientOperation discover(IUafDiscoverCallback callback) {
        try {
            // Builds the data synchronously, so the callback runs before this method returns; null
            // is returned because no operation is left to hold.
            callback.onUafDiscoverComplete(discover());
        } catch (UafProcessingException e) {
            // Only UafProcessingException is caught; any other exception from discover() reaches
            // the caller.
            callback.onUafDiscoverFailed(e.getError().getCode(), e.getError().getMessage());
        }
        return null;
    }

    @Override
    public DiscoveryData discover() throws UafProcessingException {
        if (!isInitialised()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        SdkInstance sdk = SdkInstance.getInstance();
        // Combines the supported versions, the package name from the stored context, the SDK
        // version and every discovered authenticator, with no policy applied.
        return new DiscoveryData(sdk.getSupportedVersions(), sdk.getContext().getPackageName(), sdk.getVersion(),
                AuthenticatorDiscovery.getInstance().getAuthenticators());
    }

    @Override
    public IUafClientOperation initialise(IUafInitialiseCallback callback) {
        // Defaults to an empty configuration Bundle and no capture fragment factory.
        return initialise(new Bundle(), null, callback);
    }

    @Override
    public IUafClientOperation initialise(Bundle configuration, IUafInitialiseCallback callback) {
        return initialise(configuration, null, callback);
    }

    @Override
    public IUafClientOperation initialise(Bundle configuration, CaptureFragmentFactory captureFragmentFactory, IUafInitialiseCallback callback) {
        // Each call reuses the single initialiser field, which is also returned as the operation.
        initialiser.initialise(configuration, captureFragmentFactory, callback);
        return initialiser;
    }

    @Override
    public boolean isInitialised() {
        return SdkInstance.getInstance().isInitialised();
    }

    /** The first argument is the UAF policy (as IXUAF names it), matched against this device's authenticators. */
    @Override
    public AuthenticatorReg[] getMatchingAuthenticatorList(String appID, String username, String aaid) {
        // The LinkedHashMap keyed by AAID removes duplicates across sets and keeps first-seen
        // order. For a repeated AAID, the later AuthenticatorReg replaces the value but keeps the
        // original position. Example: sets [[A,B],[B,C]] give [A,B,C], with B's entry taken from
        // the second set.
        Map<String, AuthenticatorReg> unique = new LinkedHashMap<>();
        for (AuthenticatorReg[] set : getMatchingAuthenticators(appID, username, aaid)) {
            for (AuthenticatorReg reg : set) {
                unique.put(reg.getAuthenticator().getAaid(), reg);
            }
        }
        return unique.values().toArray(new AuthenticatorReg[0]);
    }

    @Override
    public AuthenticatorReg[][] getMatchingAuthenticators(String appID, String username, String aaid) {
        // When uninitialised, an empty outer array is returned rather than an error, so
        // getMatchingAuthenticatorList also returns an empty array.
        if (!isInitialised()) {
            return new AuthenticatorReg[0][];
        }
        SdkInstance sdk = SdkInstance.getInstance();
        // Exceptions from validateUafPolicy or the policy engine are not caught here and reach the
        // caller.
        Authenticator[][] sets = sdk.getPolicyEngine().filterAuthenticators(AuthenticatorDiscovery.getInstance().getAuthenticators(),
                UafMessageUtils.validateUafPolicy(appID), aaid, AuthenticatorFilter.None, null).getAuthenticatorSets();
        // Keeps the policy engine's set structure: result[i][j] wraps sets[i][j] together with a
        // flag from isRegistered.
        AuthenticatorReg[][] result = new AuthenticatorReg[sets.length][];
        for (int i = 0; i < sets.length; i++) {
            result[i] = new AuthenticatorReg[sets[i].length];
            for (int j = 0; j < sets[i].length; j++) {
                result[i][j] = new AuthenticatorReg(sets[i][j], isRegistered(username, sets[i][j].getAaid(), aaid));
            }
        }
        return result;
    }

    @Override
    public boolean isRegistered(String username, String aaid, String appID) {
        SdkDatabase database = SdkInstance.getInstance().getDatabase();
        // A missing database counts as not registered rather than as a failure; otherwise any
        // stored key for that AAID, app ID and username means registered.
        return database != null && database.getKeys(aaid, appID, username).length > 0;
    }

    @Override
    public Authenticator[] checkForUnsupportedAuthenticators(String[] aaids) {
        // For each AAID that discovery does not know, builds a new Authenticator with only the
        // AAID set. Input order is kept and duplicates are repeated.
        List<Authenticator> unsupported = new ArrayList<>();
        for (String aaid : aaids) {
            if (!AuthenticatorDiscovery.getInstance().hasAuthenticator(aaid)) {
                Authenticator authenticator = new Authenticator();
                authenticator.setAaid(aaid);
                unsupported.add(authenticator);
            }
        }
        return unsupported.toArray(new Authenticator[0]);
    }

    @Override
    public Bundle getStatus() {
        return statusService.getStatus();
    }

    @Override
    public IUafClientOperation notifyUafResult(String responseMessage, short resultCode) {
        // The cast sends null straight to the INotifyUafResultCallback overload; without it, Java
        // would pick the more specific NotifyResultCallback overload, which ends up there too.
        return notifyUafResult(responseMessage, resultCode, (INotifyUafResultCallback) null);
    }

    @Override
    public IUafClientOperation notifyUafResult(String responseMessage, short resultCode, NotifyResultCallback callback) {
        // This cast is required: without it, the call would resolve to this same
        // NotifyResultCallback overload and recurse until the stack overflows.
        return notifyUafResult(responseMessage, resultCode, (INotifyUafResultCallback) callback);
    }

    /**
     * A registration the server did not accept leaves no key behind: the keys its assertions name
     * are deleted. Any other message or code needs nothing from the client.
     */
    @Override
    public IUafClientOperation notifyUafResult(String responseMessage, short resultCode, INotifyUafResultCallback callback) {
        // Stays null unless an exception is thrown during cleanup, so the callback gets null both
        // for an accepted result and for a rejection that was handled without error.
        Error error = null;
        // Cleanup runs only for codes other than UAF_OK; an accepted registration keeps its keys.
        if (resultCode != UAF_OK) {
            try {
                // registrationAssertions returns an empty array for anything that is not a
                // registration response, so other messages pass through this loop zero times.
                for (AuthenticatorRegistrationAssertion assertion : registrationAssertions(responseMessage)) {
                    // Each assertion is decoded from base64url and parsed as TLV; only the AAID
                    // and key ID entries are read from the parsed entries.
                    TlvSet tlv = new TlvParser().parse(new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion)), true);
                    TlvValue aaid = tlv.getEntries().get(TlvTag.TAG_AAID.value);
                    TlvValue keyId = tlv.getEntries().get(TlvTag.TAG_KEYID.value);
                    // An assertion that lacks either tag is skipped rather than treated as an
                    // error.
                    if (aaid != null && keyId != null) {
                        // The raw key ID bytes are encoded with uafEncodeKeyId, and that one
                        // string is used for both the database lookup and the deletion.
                        String encodedKeyId = UafMessageUtils.uafEncodeKeyId(keyId.value);
                        // The AAID bytes become a String through the platform default charset,
                        // which is UTF-8 on Android. A null database throws here and is reported
                        // as UNEXPECTED_ERROR.
                        KeyRecord record = SdkInstance.getInstance().getDatabase().getKey(new String(aaid.value), encodedKeyId);
                        // No stored record means nothing was kept for this key, so there is
                        // nothing to delete.
                        if (record != null) {
                            // Deletes using the record's own AAID and key-store name rather than
                            // values taken from the assertion.
                            AuthenticatorKeyDeleter.deleteKey(record.getAaid(), encodedKeyId, record.getKeyStoreName(), KeyDeleteMode.KEEP);
                        }
                    }
                }
            } catch (Exception e) {
                // The first failure from parsing, lookup or deletion stops the remaining
                // assertions; keys already deleted stay deleted.
                SdkLog.error("Failed to process the server's result: " + e);
                error = Error.UNEXPECTED_ERROR;
            }
        }
        // The callback is optional; with null, a failure is only logged.
        if (callback != null) {
            callback.onNotifyUafResultComplete(error);
        }
        return null;
    }

    /**
     * Scans every message the response validates into and returns the assertions of the first
     * RegistrationResponse whose array is non-null. A RuntimeException during validation, or no
     * such response, gives an empty array, never null.
     */
    private static AuthenticatorRegistrationAssertion[] registrationAssertions(String message) {
        try {
            for (UafProtocolMessageBase m : UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Response, null)) {
                if (m instanceof RegistrationResponse && ((RegistrationResponse) m).assertions != null) {
                    return ((RegistrationResponse) m).assertions;
                }
            }
        } catch (RuntimeException e) {
            // not a UAF registration response: nothing was registered by it
        }
        return new AuthenticatorRegistrationAssertion[0];
    }

    @Override
    public Keys getKeys(String appId) {
        return KeyLookup.find(appId, null);
    }

    @Override
    public Keys getKeys(String appId, String username) {
        return KeyLookup.find(appId, username);
    }

    @Override
    public boolean hasValidKeys(String appId) {
        return hasValidKeys(appId, null);
    }

    /** A key is valid while the authenticator that holds it is on this device. */
    @Override
    public boolean hasValidKeys(String appId, String username) {
        // Returns true at the first key whose AAID discovery still knows; no keys at all, or only
        // keys whose authenticators are absent, give false.
        for (com.qualevik.fido.client.sdk.state.Key key : KeyLookup.find(appId, username)) {
            if (AuthenticatorDiscovery.getInstance().hasAuthenticator(key.getAaid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAuthenticatorChoiceUI(AuthenticatorChoiceUI choiceUI) {
        // Stored in the SdkInstance singleton, so the choice UI applies to every later operation.
        SdkInstance.getInstance().setAuthenticatorChoiceUI(choiceUI);
    }

    @Override
    public AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return SdkInstance.getInstance().getAuthenticatorChoiceUI();
    }

    @Override
    public void setPushNotificationServiceToken(String token) {
        DeviceInfoExtension.setNotificationToken(token);
    }

    @Override
    public boolean isSdkAuthenticator(String aaid) {
        // hasAuthenticator is checked first, so getSourceType is only asked about AAIDs that
        // discovery knows; only Embedded sources count.
        return AuthenticatorDiscovery.getInstance().hasAuthenticator(aaid)
                && AuthenticatorDiscovery.getInstance().getSourceType(aaid) == AuthenticatorSource.SourceType.Embedded;
    }

    @Override
    public boolean startLocator(ILocationListener listener) {
        // Uses the context saved by the constructor and returns LocationTracker's own result for
        // starting updates.
        return LocationTracker.getInstance().startLocationUpdates(SdkInstance.getInstance().getContext(), listener);
    }

    @Override
    public void stopLocator() {
        LocationTracker.getInstance().stopLocationUpdates(SdkInstance.getInstance().getContext());
    }

    @Override
    public void unlock(String appId, String username, String aaid) {
        // The public order is (appId, username, aaid) but the lock service takes (aaid, username,
        // appId); keep this reordering if either signature changes.
        lockService.unlock(aaid, username, appId);
    }

    @Override
    public void reenrol(String appId, String username, String aaid) {
        // Same reordering as unlock: the reenrol service takes aaid first and appId last.
        reenrolService.reenrol(aaid, username, appId);
    }

    @Override
    public LockStatus getLockStatus(String appId) {
        return lockService.getLockStatus(appId);
    }

    @Override
    public int getOOTPTimeToLive() {
        return ootpOperation.getOOTPTimeToLive();
    }

    @Override
    public void setDataStore(DataStore<Preferences> dataStore) {
        // The DataStore goes to the authenticator SDK's own singleton, not to SdkInstance.
        AuthenticatorSdk.getInstance().setDataStore(dataStore);
    }

    @Override
    public IUafClientOperation register(String appId, IUafRegistrationCallback callback) {
        // An IUafRegistrationExCallback resolves to the more specific overloads below, so this
        // path serves only plain IUafRegistrationCallback types, with an empty options Bundle.
        RegistrationOperation2 operation = new RegistrationOperation2();
        operation.register(appId, new Bundle(), callback);
        return operation;
    }

    @Override
    public IUafClientOperation register(String appId, IUafRegistrationExCallback callback) {
        // Delegates with an empty options Bundle to the three-argument overload.
        return register(appId, new Bundle(), callback);
    }

    @Override
    public IUafClientOperation register(String appId, Bundle options, IUafRegistrationExCallback callback) {
        RegistrationOperation2 operation = new RegistrationOperation2();
        operation.register(appId, options, callback);
        return operation;
    }
}
