/*
 * Registers the user with each authenticator of one group in turn. registerCurrent asks the
 * current SDK authenticator to register under a fresh random key ID, either directly or through a
 * paged UI object passed to the callback. When the authenticator reports completion, a background
 * FinaliseRegistrationTask signs the registration data through KeyStoreSigner. It then either
 * moves currentIndex on to the next entry or returns all entries as one result. Failures go to the
 * callback's restartWithError, and onResponse later deregisters every entry up to the one in
 * progress. currentIndex is the single cursor shared by getAaids() and getAuthenticators(), so
 * both must hold the entries in the same order.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthOperationHandler;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.ErrorDetails;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStorage;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AuthenticatorRegistrationTask extends RegistrationHandler<AuthenticatorRequest> implements Authenticator.AuthenticatorCallback {

    /**
     * Cursor into both getAaids() and getAuthenticators(). It starts at 0, moves on only after a
     * successful finalise, and equals getAaids().length once every authenticator has been
     * finalised.
     */
    private int currentIndex = 0;
    /**
     * Holds the running finalise task and is cleared when it completes or is cancelled.
     */
    private AuthenticatorRegistrationTask.FinaliseRegistrationTask finaliseTask;
    /**
     * Guards authenticator so that the callback methods that clear it and cancelAuthenticationUI,
     * which reads it, see a consistent value.
     */
    private final Object lock = new Object();
    /**
     * Authenticator that is waiting on the user and may be cancelled; null when nothing
     * cancellable is running.
     */
    private Authenticator authenticator;

    /**
     * Attaches the model authenticator at currentIndex, so the reported error names the
     * authenticator that failed.
     */
    protected Error wrapError(Error error) {
        return new Error(error, getCurrentModelAuthenticator());
    }

    /**
     * An absent extension leaves the bundle untouched, so the authenticator gets no
     * "keyStoreOrder" entry at all rather than a null one.
     */
    protected void addKeyStoreOrder(Bundle extras) {

        // Key store order from the extensions
        String keyStoreOrder = Extensions.getHandler().getString("com.qualevik.sdk.keyStoreOrder", null);
        if (keyStoreOrder != null) {
            extras.putString("keyStoreOrder", keyStoreOrder);
        }
    }

    protected void handleError(Error error) {
        getCallback().restartWithError(error);
    }

    /**
     * Runs the signing step through TaskExecutor and turns its outcome into an Error. Success
     * gives NO_ERROR, a UafProcessingException gives its own error, and any other throwable gives
     * UNEXPECTED_ERROR. onPostExecute then continues or ends the loop.
     */
    protected class FinaliseRegistrationTask extends TaskExecutor<Error> {

        @Override
        protected Error doInBackground() {
            try {
                // Sign the registration data
                finaliseRegistration();
            } catch (final UafProcessingException e) {
                SdkLog.error("Finalise registration failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (final Throwable t) {
                SdkLog.error("Exception thrown during finalise registration.");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        protected void onPostExecute(Error e) {

            // Cleared before going on, so executeFinalise for the next authenticator can store a
            // new task.
            finaliseTask = null;
            SdkLog.debug("Finalise Registration post execute");

            // If finalisation was successful
            if (e.getCode() == 0) {

                // Check to see if we have another Authenticator that we need to register for
                currentIndex++;
                // With three AAIDs, a success at index 1 makes currentIndex 2 and registers the
                // third. A success at index 2 makes it 3, which ends the loop and returns every
                // entry of the group together.
                if (currentIndex < getAaids().length) {

                    // Register with next Authenticator
                    registerCurrent();
                } else {

                    // Return complete
                    getCallback().onAuthenticatorResult(getSession().stepIndex, new AuthResultHolder<RegistrationEntry>(getAuthenticators()));
                }

            } else {
                SdkLog.error("Finalise registration error. Code: " + e.getCode() + ". Message: " + e.getMessage() + ", AAID: " + getCurrentAaid());

                getCallback().restartWithError(wrapError(e));
            }
        }

        /**
         * Signs only the entry at currentIndex, wrapped in a one-element list because the binder
         * takes a collection. The session ID is passed as the key store name.
         */
        protected void finaliseRegistration() throws Exception {
            AuthenticatorBinder<AuthenticatorRequest> binder = new KeyStoreSigner(getSession().sessionId);

            List<RegistrationEntry<AuthenticatorRequest>> list = new ArrayList<>(1);
            list.add(getCurrentRegistration());

            binder.bind(list);
        }

        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }

    /**
     * Starts from the AAID's extras, then merges the request extras built from the current message
     * header's extensions, which overwrite any equal keys. The OTP time interval, attestation
     * challenge and key store order are added after that.
     */
    protected Bundle buildRegistrationBundle () throws Exception {
        // Add any Authenticator specific extras
        Bundle extras = Extensions.getHandler().getExtras(getCurrentAaid());
        extras.putAll(Extensions.getHandler().getRequestExtras(getCurrentAaid(), getSession().getCurrentMessage().header.exts));

        OtpTimeIntervalStorage.storeTimeInterval(extras);
        addAttestationChallenge(extras);
        addKeyStoreOrder(extras);

        return extras;
    }

    /**
     * Skips entries without both a key ID and a key store type. The key ID is set in
     * registerWithAuthenticator and the type only during signing. User enrolment data is deleted
     * only when every stored key for this AAID and request ID has the current username, or no key
     * exists, and the deleteEnrollmentData extension (default "true") parses as true.
     */
    protected void deregisterAuthenticator(RegistrationEntry<AuthenticatorRequest> entry) throws Exception {
        if (entry.keyId != null && entry.keyStoreType != null) {

            KeyRecord[] existingKeys = SdkInstance.getInstance().getDatabase().getKeys(
                    entry.handle.getRecord().getAuthenticator().getAaid(), getSession().requestId);

            boolean deleteUserData = false;

            if (allUsernamesMatch(getSession().getCurrentMessage().username, existingKeys)) {
                String deleteEnrollment = Extensions.getHandler().getString("com.qualevik.sdk.deleteEnrollmentData", "true");
                SdkLog.debug("Delete enrolment data extension value: " + deleteEnrollment);

                deleteUserData = Boolean.parseBoolean(deleteEnrollment);
            }

            SdkLog.debug("Deregister with internal authenticator. Authenticator keyId: "
                    + UafMessageUtils.uafEncodeKeyId(entry.keyId));

            // The key ID bytes turn back into the zid string that was used at registration.
            entry.handle.getRecord().getSdkAuthenticator().deregister(new String(entry.keyId), entry.keyStoreType, deleteUserData);
        }
    }

    /**
     * Null or empty key arrays count as a match. The loop returns false at the first key whose
     * username differs.
     */
    protected boolean allUsernamesMatch(String username, KeyRecord[] keys) {
        if (keys == null || keys.length == 0) {
            return true;
        }

        for (final KeyRecord key : keys) {
            if (!key.getUsername().equals(username)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Add attestation challenge to extras.
     *
     * @param extras Bundle of extras
     */
    protected void addAttestationChallenge(Bundle extras) {

        // Stays null when hashing fails, which leaves the attestation challenge out instead of
        // failing the registration.
        byte [] hashedFinalChallenge = null;

        // Attempt to calculate final challenge hash
        try {
            // Hashes the session ID bytes with the model authenticator's algorithm.
            hashedFinalChallenge = CryptoUtils.sha256(getCurrentModelAuthenticator().getAuthenticationAlgorithm(),
                    getSession().sessionId.getBytes());
        } catch (Exception e) {

            // Ignore. Without the final challenge hash the key attestation check is not performed.
            SdkLog.error ("Error calculating final challenge hash. Android key attestation check will not be performed.");
            SdkLog.error(SdkLog.getStackTrace(e));
        }

        if (hashedFinalChallenge != null) {
            // Add final challenge hash to include in Android key attestation
            extras.putString("key.attestation.challenge", Base64.encodeToString(hashedFinalChallenge, Base64.DEFAULT));
        }
    }

    protected void setAuthenticator(Authenticator a) {
        synchronized (lock) {
            authenticator= a;
        }
    }

    private Authenticator getAuthenticator() {
        synchronized (lock) {
            return authenticator;
        }
    }

    /**
     * User interaction is over, so the cancellable authenticator is cleared before finalising
     * starts.
     */
    @Override
    public void onRegisterComplete(Authenticator authenticator, String zID) {
        setAuthenticator(null);
        executeFinalise();
    }

    @Override
    public void onFailed(Authenticator authenticator, int errorCode, String text) {
        setAuthenticator(null);
        // Raw code and text pass through ErrorDetails, and the resulting code and message make up
        // the SDK error that is reported.
        ErrorDetails errorDetails = new ErrorDetails(errorCode, text);
        int errCode = errorDetails.getErrorCode();
        String errMsg = errorDetails.getErrorMessage();
        SdkLog.error(errCode + ": " + errMsg + ", AAID: " + getCurrentAaid());

        Error error = new Error(errCode, errMsg);
        Error wrappedError = wrapError(error);
        handleError(wrappedError);
    }

    /**
     * A failed attempt is only reported for logging; registration keeps waiting on the same
     * authenticator.
     */
    @Override
    public void onVerificationAttemptFailed(Authenticator authenticator, Bundle extras) {
        getCallback().logAuthenticationFailure(getCurrentModelAuthenticator(), extras);
    }

    /**
     * Authentication results have no role during registration, so this does nothing.
     */
    @Override
    public void onAuthenticateComplete(Authenticator authenticator, String[] token) {
    }

    /**
     * The outcome arrives later through the callback methods. A thrown
     * AdosModeNotProvidedException maps to AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER, and any other
     * exception maps to UNEXPECTED_ERROR.
     */
    private void registerCurrent () {

        try {
            // Register with current Authenticator
            registerWithAuthenticator();

            return;
        } catch (final AdosModeNotProvidedException e) {
            SdkLog.error("Exception thrown while attempting to perform registration of AAID: "
                    + getCurrentAaid() + " as part of registration: " + getGroup().toString());
            SdkLog.error(SdkLog.getStackTrace(e));

            getCallback().restartWithError(wrapError(Error.AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER));
        } catch (final Exception e) {
            SdkLog.error("Exception thrown while attempting to perform registration of AAID: "
                    + getCurrentAaid() + " as part of registration: " + getGroup().toString());
            SdkLog.error(SdkLog.getStackTrace(e));

            getCallback().restartWithError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    protected void registerWithAuthenticator () throws Exception {
        // A random UUID without dashes gives a 32-character hex key ID. It is stored on the entry
        // before registration so that signing and deregistration can use it.
        String zid= UUID.randomUUID().toString().replaceAll("-", "");

        // Store the key ID for the current registration
        getCurrentRegistration().keyId = zid.getBytes();

        SdkLog.debug("Attempt to register user using authenticator with AAID: " + getCurrentAaid());

        // Silent and OTP authenticators are not stored, so cancelAuthenticationUI leaves them
        // alone.
        if ((getCurrentAuthenticator().getFactor() != Authenticator.Factor.SILENT) &&
                (getCurrentAuthenticator().getFactor() != Authenticator.Factor.OTP)) {
            // Requires user intervention so we must store authenticator for possible cancellation
            setAuthenticator(getCurrentAuthenticator());
        }

        // Now perform registration with current Authenticator
        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard){
            // Standard UI registers directly and records the returned context ID in the group as a
            // fragment instance.
            String contextId = getCurrentAuthenticator().register(zid,
                    buildRegistrationBundle(), this);

            // Add instance context ID to group
            getGroup().addInstance (getCurrentModelAuthenticator().getAaid(), contextId,
                    AuthenticatorGroup.ControllerType.FRAGMENT);
        } else {
            // Paged UI wraps the authenticator and hands it to the callback with this step's
            // index. This task is still the authenticator callback, so completion returns here.
            RegistrationPagedUIAuthenticator authenticator = new RegistrationPagedUIAuthenticator(
                getCurrentModelAuthenticator(),
                getCurrentAuthenticator(),
                buildRegistrationBundle(),
                this,
                getGroup(),
                SdkInstance.getInstance().getContext(),
                zid);

            getCallback().onAuthenticatorSelected(getSession().stepIndex, authenticator);
        }
    }

    protected String getCurrentAaid() {
        return getAaids()[currentIndex];
    }

    protected Authenticator getCurrentAuthenticator() {
        return getCurrentRegistration().handle.getRecord().getSdkAuthenticator();
    }

    protected RegistrationEntry<AuthenticatorRequest> getCurrentRegistration() {
        return getAuthenticators().get(currentIndex);
    }

    protected com.qualevik.fido.client.sdk.model.Authenticator getCurrentModelAuthenticator() {
        return getCurrentRegistration().handle.getRecord().getAuthenticator();
    }

    /**
     * super runs first so that the group, session and callback are set before registerCurrent
     * reads them.
     */
    @Override
    public void startRegistration(final AuthenticatorGroup group, final AuthSession session,
            final Registrar.RegistrationCallback cb) {

        // Call super
        super.startRegistration(group, session, cb);

        // Register with first Authenticator in group
        registerCurrent();
    }

    protected void executeFinalise() {
        finaliseTask = new FinaliseRegistrationTask();
        finaliseTask.execute();
    }

    @Override
    public void cancelAuthenticationUI() {
        // Only an authenticator stored by registerWithAuthenticator can be cancelled here.
        Authenticator a = getAuthenticator();
        if (a != null) {
            a.cancel();
        }
    }

    @Override
    public void onResponse(
        int status,
        String message,
        AuthOperationHandler.ResponseCallback cb) {

        Error err = null;
        try {
            // Deregisters entries 0 to currentIndex. With three AAIDs and a failure at index 1,
            // entries 0 and 1 are deregistered. After all three finish, currentIndex is 3 and is
            // clamped to 2.
            int max = (currentIndex == getAaids().length ? (getAaids().length - 1) : currentIndex);

            for (int index = 0; index <= max; index++) {

                RegistrationEntry<AuthenticatorRequest> entry = getAuthenticators().get(index);
                deregisterAuthenticator(entry);
            }
        } catch (Exception e) {
            SdkLog.error("Failed to abort registration: " + e.getMessage());
            SdkLog.error(SdkLog.getStackTrace(e));
            // The first exception stops the loop. The callback then receives UNEXPECTED_ERROR
            // instead of null.
            err = Error.UNEXPECTED_ERROR;
        }

        cb.complete(err);
    }
}
