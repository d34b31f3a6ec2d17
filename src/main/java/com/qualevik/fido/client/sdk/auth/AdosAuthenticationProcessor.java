/*
 * Drives the ADoS form of UAF authentication. Once the authenticator has capture data, the
 * candidate keys are narrowed to one account, asking the user when more than one remains.
 * CaptureDataTask then signs the assertion in the background and hands a JSON capture-data message
 * to the session listener, with this object as the server callback. The reply reaches
 * onServerAuthenticateComplete, which continues to account choice, feeds retry counts back and
 * asks for a recapture, or closes the UI and reports an error. Filtering candidateKeys must finish
 * before the task reads candidateKeys.get(0).
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.fido.client.sdk.ados.AdosPreferenceStore;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinate authentication with an ADOS authenticator within the UAF SDK.
 */
public class AdosAuthenticationProcessor extends AuthenticationController implements IServerDataAuthenticateCallback {

    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Background signing task in flight, or null; cleared again in both onPostExecute and
     * onCancelled.
     */
    private CaptureDataTask captureTask;

    /**
     * Adds the stored DEK bytes under the key "dek" only when the request carried the decChain
     * extension. Its value is not inspected, so any non-null string enables it. Called from
     * buildAuthenticatorParams, so the DEK reaches the authenticator with its start parameters.
     */
    protected void addDekToBundle(final Bundle bundle) throws Exception {

        String value = Extensions.getHandler().getString("com.qualevik.sdk.ados.decChain", null);

        if (value != null) {
            bundle.putByteArray("dek", AdosPreferenceStore.getDek());
        }
    }

    /**
     * Handles a server-side user verification failure by building an extension bundle from the
     * server response and passing it to the current authenticator instance's
     * onUserAuthenticationFailed, so the same authenticator can capture again instead of the
     * session ending. Any exception ends the flow through handleError with UNEXPECTED_ERROR.
     */
    protected void recaptureUserData(final String authResponse) {

        try {

            SdkLog.debug("Attempt to recapture user data using ADoS authenticator with AAID: " + getAuthenticatorInfo().getAaid());

            Bundle bundle = Extensions.getHandler().createExtensionBundle(authResponse, getAuthenticatorInfo().getAaid());

            getAuthenticatorInstance().onUserAuthenticationFailed(getGroup().getInstanceId(getCurrentAaid()), bundle);
        }
        catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to perform recapture with AAID: " + getAuthenticatorInfo().getAaid());
            SdkLog.error(SdkLog.getStackTrace(e));
            handleError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Reads the retriesRemaining header extension from the server response and stores it on the
     * session's authRetryManager. With no header extensions, or with the key absent, the count is
     * left unchanged. A non-numeric value makes Integer.parseInt throw NumberFormatException out
     * of this method.
     */
    private void applyAuthRetriesRemaining(final String authResponse) {

        BaseBundle headerExtensions = UafMessageUtils.getHeaderExtensions(authResponse);

        if (headerExtensions != null) {
            String retries = headerExtensions.getString("com.qualevik.authRequest.retriesRemaining");
            if (retries != null) {
                int retriesRemaining = Integer.parseInt(retries);
                getSessionContext().authRetryManager.setRetriesRemaining(retriesRemaining);
            }
        }
    }

    /**
     * Same parsing as applyAuthRetriesRemaining, but for the user retry key, stored on
     * userRetryManager. The warning check reads the value back from the manager instead of using
     * the parsed number, so it fires when the manager reports exactly one attempt left, for
     * example after a header value of "1".
     */
    private void applyUserRetriesRemaining(final String authResponse) {

        BaseBundle headerExtensions = UafMessageUtils.getHeaderExtensions(authResponse);

        if (headerExtensions != null) {
            String retries = headerExtensions.getString("com.qualevik.user.retriesRemaining");
            if (retries != null) {
                int retriesRemaining = Integer.parseInt(retries);
                Log.d("FSD-391", "AdosAuthenticatorAuthenticationProcessor retries :" + retriesRemaining);
                getSessionContext().userRetryManager.setUserRetryAttempts(retriesRemaining);
                if (getSessionContext().userRetryManager.getUserRetryAttempts() == 1) {
                    getCallback().showUserLockWarning();
                }
            }
        }
    }

    /**
     * When an instance id exists for the current AAID, the authenticator UI is closed first and
     * the callback sees the error only after the UI is gone. With no instance there is no UI to
     * close, and the error is reported at once.
     */
    @Override
    protected void handleError(final com.qualevik.fido.client.sdk.core.Error error) {

        if (getGroup().getInstanceId(getCurrentAaid()) != null) {

            SdkLog.debug("terminateAuthenticatorUI from postAuthenticateFail");

            terminateAuthenticatorUI(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {

                    getCallback().handleError(error);
                }
            });
        }
        else {
            getCallback().handleError(error);
        }
    }

    @Override
    public void onChooseAccountComplete(AccountInfo accountInfo) {

        // A null account means the user dismissed the chooser, which ends the flow as
        // USER_CANCELLED.
        if (accountInfo == null) {

            SdkLog.error("User cancelled account selection");

            handleError(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        }
        else {

            try {
                SdkLog.debug("User selected account: " + accountInfo.getUserName());

                // Remove unchosen candidate(s)
                candidateKeys = getSessionContext().session.filterByAccount(candidateKeys, accountInfo);

                // At this point candidateKeys holds only the chosen account's keys, which
                // CaptureDataTask relies on when it signs with candidateKeys.get(0).
                captureTask = new CaptureDataTask();
                captureTask.execute();
            }
            catch (UafProcessingException e) {
                SdkLog.error("Choose account complete failed. Error: [" + e.getError() + "]");
                getCallback().handleError(wrapError(e.getError()));
            }
            catch (Exception e) {
                SdkLog.error("Choose account complete exception.");
                SdkLog.error(SdkLog.getStackTrace(e));
                getCallback().handleError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
            }
        }
    }

    /**
     * Receives the server's answer to the message sent by sendCaptureData. 1200 closes the UI with
     * the response and continues to chooseAccount. 1501 updates both retry counts before asking
     * for a recapture, so the counters are current when the authenticator restarts. 1493 closes
     * the UI and ends with USER_LOCKOUT. Any other code closes the UI and ends with a mapped
     * error.
     */
    @Override
    public void onServerAuthenticateComplete(final String authResponse, final short responseCode) {

        Log.d("FidoClient", "onServerAuthenticateComplete responseCode :" + responseCode);

        if (responseCode == 1200) {
            SdkLog.debug("ADoS authentication completed successfully.");
            terminateAuthenticatorUI(authResponse, true, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    chooseAccount();
                }
            });
        }
        else if (responseCode == 1501) {

            SdkLog.debug("ADoS authentication failed with a user auth failure.");
            SdkLog.debug("ADoS response: " + authResponse);

            applyUserRetriesRemaining(authResponse);
            applyAuthRetriesRemaining(authResponse);

            recaptureUserData(authResponse);
        }
        else if (responseCode == 1493) {

            SdkLog.error("ADoS authentication failed because the authenticator is locked");

            terminateAuthenticatorUI(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {

                    getCallback().handleError(wrapError(com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT));
                }
            });
        }
        else {
            SdkLog.error("ADoS authentication failed with error code: " + responseCode);

            terminateAuthenticatorUI(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {

                    // Codes outside the 1200-1500 range are offset by 10000.
                    int code = responseCode < 1200 || responseCode > 1500 ? responseCode + 10000 : responseCode;

                    SdkLog.error("After mapping ADoS authentication failed with error code: " + code);

                    // Worked example: a response code of 1600 becomes error code 11600, while 1450
                    // stays 1450. The message string is formatted with the unmapped responseCode
                    // in both cases.
                    com.qualevik.fido.client.sdk.core.Error error = new com.qualevik.fido.client.sdk.core.Error(code,
                            SdkInstance.getInstance().getContext().getString(resources.R.string.ados_error_code, responseCode));

                    getCallback().handleError(wrapError(error));
                }
            });
        }
    }

    /**
     * Called when local verification fails. Unless the disableClientFailureLock extension parses
     * as true (Boolean.valueOf, case-insensitive, defaulting to "false" when absent), the failure
     * is counted and the retry counter reset. With exactly one candidate key, the bundle also gets
     * that key's user name and key id before the app's onAttemptFailed runs. The lockout check
     * runs after the app has been told.
     */
    @Override
    public void onVerificationAttemptFailed(final Authenticator authenticator, final Bundle bundle) {

        if (!Boolean.valueOf(Extensions.getHandler().getString("com.qualevik.sdk.disableClientFailureLock", "false"))) {

            countFailedAttempt(authenticator, bundle);
            resetRetryCounter(authenticator, bundle);
        }

        if (candidateKeys.size() == 1) {
            bundle.putString("userAccount", candidateKeys.get(0).getUsername());
            bundle.putString("userAuthKeyId", candidateKeys.get(0).getKeyId());
        }
        getCallback().onAttemptFailed(getAuthenticatorInfo(), bundle);

        checkForUserLockout();
    }

    /**
     * Extends the base authenticator start parameters with the DEK when the decChain extension
     * asks for it.
     */
    @Override
    protected Bundle buildAuthenticatorParams() throws Exception {

        Bundle bundle = super.buildAuthenticatorParams();

        addDekToBundle(bundle);

        return bundle;
    }

    /**
     * Runs once the authenticator has capture data. Any candidate count other than one, including
     * zero, goes through the app's account chooser, whose answer returns through
     * onChooseAccountComplete. A single candidate goes straight to signing.
     */
    @Override
    protected void restartKeySelection() {

        SdkLog.debug("Authentication complete. ADoS capture data available.");

        if (candidateKeys.size() != 1) {
            // Choose account
            getSessionContext().listener.chooseAccount(getSessionContext().session.toAccountInfos(candidateKeys), this);
        }
        else {
            captureTask = new CaptureDataTask();
            captureTask.execute();
        }
    }

    @Override
    protected AdosAuthenticator getAuthenticatorInstance() {
        // The cast requires the current candidate's SDK authenticator to be an AdosAuthenticator;
        // any other type throws ClassCastException.
        return (AdosAuthenticator)getCurrentCandidate().handle.getRecord().getSdkAuthenticator();
    }

    /**
     * Signs the assertion off the calling path in doInBackground. onPostExecute then either sends
     * the capture-data message or reports the returned error; a returned code of 0 means success.
     */
    protected class CaptureDataTask extends TaskExecutor<com.qualevik.fido.client.sdk.core.Error> {

        @Override
        protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error result) {

            captureTask = null;

            SdkLog.debug("Send Capture Data post execute");

            if (result.getCode() == 0) {
                sendCaptureData();
            }
            else {
                SdkLog.error("Send capture data error. Code: " + result.getCode() + ". Message: " + result.getMessage());
                handleError(wrapError(result));
            }
        }

        /**
         * Runs extension processing only when serverData was set, which happens on the last key in
         * doInBackground. It then serialises the response and sends it to the app's listener with
         * the enclosing processor as callback, so the server reply lands in
         * onServerAuthenticateComplete.
         */
        protected void sendCaptureData() {

            try {

                if (getSessionContext().serverData != null) {
                    ExtensionRegistry.getRegistry().processExtensions(getSessionContext());
                }

                String authenticationResponses = createCaptureDataMessage();

                SdkLog.debug("**** CAPTURE DATA MESSAGE ****");
                SdkLog.debug(authenticationResponses);

                // Send capture data to the server
                getSessionContext().listener.onServerData(authenticationResponses, AdosAuthenticationProcessor.this);
            }
            catch (Exception e) {
                SdkLog.error("Exception thrown while attempting to create capture data.");
                SdkLog.error(SdkLog.getStackTrace(e));
                handleError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
            }
        }

        /**
         * Wraps one AuthenticationResponse in a one-element array, so the JSON is a message array.
         * The response is built from the current request, the session's final challenge and the
         * current candidate's assertion.
         */
        protected String createCaptureDataMessage() throws Exception {

            SdkLog.debug("Create capture data message");

            AuthenticationResponse[] responseData = { AuthenticationResponseBuilder.buildAuthenticationResponse(getSessionContext().getCurrentMessage()
                    , getSessionContext().sessionId
                    , getCurrentCandidate().assertion) };

            return gson.toJson(responseData);
        }

        /**
         * Signs with the first candidate key, so candidateKeys must already hold only the chosen
         * account's keys. A UafProcessingException returns its own error, and any other Throwable
         * becomes UNEXPECTED_ERROR.
         */
        @Override
        protected com.qualevik.fido.client.sdk.core.Error doInBackground() {

            try {

                // The account's user name is stored in serverData only when the current key index
                // is the last AAID index, and that enables extension processing later in
                // sendCaptureData.
                if( getKeyIndex() == getAaids().length-1 ) {

                    // On the last key, keep its user account on the state
                    getSessionContext().serverData = candidateKeys.get(0).getUsername();
                }

                AuthenticationSigner signOp = new AuthenticationSigner(getSessionContext().sessionId,
                        UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()),
                        candidateKeys.get(0).getKeyHandle());

                // The signer processes a list; here it is a one-element group holding just the
                // current candidate, whose assertion createCaptureDataMessage later reads.
                List group = new ArrayList<>(1);
                group.add(getCurrentCandidate());
                signOp.process(group);
            } catch (UafProcessingException e) {
                SdkLog.error("Send capture data task failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                SdkLog.error("Exception thrown during send capture data task.");
                SdkLog.error(SdkLog.getStackTrace(e));
                return com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }

            return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
        }

        /**
         * Clearing the field on cancel as well as on completion keeps captureTask from pointing at
         * a task that is no longer running.
         */
        @Override
        protected void onCancelled() {
            captureTask = null;
        }
    }
}
