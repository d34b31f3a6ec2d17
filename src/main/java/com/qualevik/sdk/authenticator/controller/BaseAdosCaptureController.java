/*
 * Turns captured bytes into encrypted response extensions and interprets the server's verdict for
 * a server-verified capture. Callers pass raw capture data in, which is stored until
 * onCaptureComplete encrypts it into the response extensions and overwrites the arrays with zeros.
 * The server response then arrives through terminateOnServerResponse or
 * onServerAuthenticationFailed, which merge it into the extensions, map status codes to an error
 * and track the retries the server reports. The encryptor and error mapper are defaults chosen in
 * the constructor.
 */
package com.qualevik.sdk.authenticator.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qualevik.sdk.authenticator.capture.ados.CDEM1CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.IServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.capture.ados.ServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.common.R;

import java.util.Arrays;

public abstract class BaseAdosCaptureController extends BaseCaptureController implements AdosCaptureControllerProtocol {

    /**
     * These hold the caller's own arrays, not copies, so zeroizing them also wipes the caller's
     * buffers.
     */
    private byte[] data;
    private byte[] secondaryData;
    /**
     * Set from the request's "retriesRemaining" extension at initialize and replaced by each
     * server failure response.
     */
    private int retriesRemaining;

    private CaptureDataEncryptor captureDataEncryptor;
    private IServerAuthenticationErrorMapper errorMapper;


    public BaseAdosCaptureController() {
        super();
        // Default Server Error Implementations
        captureDataEncryptor = new CDEM1CaptureDataEncryptor();
        errorMapper = ServerAuthenticationErrorMapper.getInstance();
    }

    @Override
    public void completeCaptureWithData(byte[] data, CaptureCompleteListener listener) {
        completeCaptureWithData(data, null, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void completeCaptureWithData(byte[] data, byte[] ppData, CaptureCompleteListener listener) {

        // The listener is stored before completeCapture so the server-response handlers can reach
        // it later through getCaptureCompleteListener.
        setCaptureCompleteListener(listener);

        this.data = data;
        this.secondaryData = ppData;

        completeCapture(listener);
    }

    private void zeroizeCaptureBuffers() {
        if (data != null) {
            Arrays.fill(data, (byte)0);
        }
        if (secondaryData != null) {
            Arrays.fill(secondaryData, (byte)0);
        }
    }


    @Override
    protected boolean destroyOnAuthenticateComplete() {
        return false;
    }

    @Override
    protected boolean destroyOnFailed() {
        return false;
    }

    @Override
    protected boolean destroyOnRegisterComplete() {
        return false;
    }

    protected AuthenticatorError getAuthError(int verifyStatusCode, int authStatusCode) {
        AuthenticatorError authError = null;
        // The verify status code wins whenever it is present; for example verify -1 and auth 5
        // yields an error with code 5 and the mapper's text for 5.
        if (verifyStatusCode != -1) {
            authError = new AuthenticatorError(verifyStatusCode, errorMapper.getErrorString(getContext(), verifyStatusCode));
        } else {
            authError = new AuthenticatorError(authStatusCode, errorMapper.getErrorString(getContext(), authStatusCode));
        }
        return authError;
    }

    protected String getNoRetriesRemainingMessage(String message) {
        return message + "\n" + getContext().getString(R.string.authenticator_max_attempts);
    }


    public int getRetriesRemainig() {
        return retriesRemaining;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(@NonNull Context context, @NonNull Bundle requestExtensions) {
        super.initialize(context, requestExtensions);

        // -99 marks that the request carried no retry count, distinct from the -1 used when a
        // server response lacks one.
        setRetriesRemainig(getIntegerExtension("retriesRemaining", -99));

    }

    @Override
    protected boolean isNotifyListenerOfClientCaptureComplete()  {
        return false;
    }

    protected void notifyListenerOfServerValidationError(AuthenticatorError authenticatorError, int retriesRemaining, CaptureCompleteListener listener) {
        if (listener != null) {
            CaptureCompleteResult result = new CaptureCompleteResult("ServerValidationError", authenticatorError);
            result.getInfo().putInt("RetriesRemaining", retriesRemaining);
            listener.onCaptureComplete(result);
        }
    }

    protected void notifyListenerOfTerminateFailure(CaptureCompleteListener listener) {
        Log.d("DAON", "notifyListenerOfTerminateFailure 1 :" + listener);
        if (listener != null) {
            Log.d("DAON", "notifyListenerOfTerminateFailure 2");
            CaptureCompleteResult result = new CaptureCompleteResult("TerminateFailure");
            listener.onCaptureComplete(result);
        } else {
            Log.d("DAON", "notifyListenerOfTerminateFailure null");
        }
    }

    protected void onAttemptFailed(Bundle extras, AuthenticatorError authenticatorError, CaptureCompleteListener listener) {
        // The count passed on is the last value the server reported, or the initialize value if
        // none has arrived.
        extras.putInt("attemptsRemaining", getRetriesRemainig());
        notifyVerificationAttemptFailed(extras);
    }

    /**
     * Encrypts the captured data into the response extensions, then clears the capture buffers.
     * @throws Exception if encryption fails
     */
    @Override
    protected void onCaptureComplete() throws Exception {
        // Encryption must happen before zeroizing, since both steps share the same buffers; if
        // encryption throws, the buffers are left as they are for the caller's error path.
        captureDataEncryptor.encryptCaptureData(data, secondaryData, getExtensions(), getResponseExtensions());
        zeroizeCaptureBuffers();
    }

    @Override
    public void onServerAuthenticationFailed(@NonNull Bundle serverResponse) {

        try {

            // The old verify code is removed before merging, so a code left from an earlier
            // response cannot be read when this response does not include one.
            getExtensions().remove("authStatusCode.verify");
            getExtensions().putAll(serverResponse);

            int authStatusCode = getIntegerExtension("authStatusCode", -1);
            int verifyStatusCode = getIntegerExtension("authStatusCode.verify", -1);
            // With neither code present there is nothing to map, so the capture fails as a client
            // error with code 2.
            if (authStatusCode == -1 && verifyStatusCode == -1) {
                AuthenticatorError authenticatorError = new AuthenticatorError(2, "ADoS Authentication Status Codes are missing.");
                throwCaptureCompleteClientError(authenticatorError, getCaptureCompleteListener());
            } else {
                // A missing count reads as -1, so only an explicit 0 from the server triggers the
                // terminal error below.
                int retriesRemaining = getIntegerExtension("retriesRemaining", -1);
                setRetriesRemainig(getIntegerExtension("retriesRemaining", -1));

                AuthenticatorError authenticatorError = getAuthError(verifyStatusCode, authStatusCode);

                notifyListenerOfServerValidationError(authenticatorError, retriesRemaining, getCaptureCompleteListener());

                // At zero the listener first hears the server validation error, then a second,
                // final client error whose message adds the maximum-attempts text.
                if (retriesRemaining == 0) {
                    authenticatorError = new AuthenticatorError(2, getNoRetriesRemainingMessage(authenticatorError.getMessage()));
                    throwCaptureCompleteClientError(authenticatorError, getCaptureCompleteListener());
                }
            }
        } catch(Exception e) {
            // The overridden throwCaptureCompleteException zeroes the capture buffers before
            // reporting.
            throwCaptureCompleteException(e, getContext().getString(R.string.server_user_auth_processing_failed), getCaptureCompleteListener());
        }
    }

    @Override
    protected boolean preCompleteCapture(CaptureCompleteListener listener) {
        return true;
    }

    @Override
    protected void resetAttemptsOnSuccess() {
    }

    public void setRetriesRemainig(int retries) {
        Log.d("DAON", "BaseCaptureController initialize retries :" + retries);
        retriesRemaining = retries;
    }

    @Override
    public void terminateOnServerResponse(@NonNull Bundle serverResponse) {
        try {
            Log.d("DAON", "terminateOnServerResponse 1");

            // A response without "AuthSuccess" counts as a failure.
            boolean serverSuccess = serverResponse.getBoolean("AuthSuccess", false);
            // A failed response, or a successful one that passes validation, ends the capture; a
            // successful response that fails validation is handled like a server authentication
            // failure instead.
            if (!serverSuccess || validateAdosSuccessResponse(serverResponse)) {

                clearCaptureData();

                if (serverSuccess) {
                    notifyListenerOfTerminateSuccess(getCaptureCompleteListener());
                } else {
                    notifyListenerOfTerminateFailure(getCaptureCompleteListener());
                }

                notifyTerminateComplete();

            } else {
                onServerAuthenticationFailed(serverResponse);
            }

        } catch(Exception e) {
            throwCaptureCompleteException(e, getContext().getString(R.string.server_capture_terminate_processing_failed), getCaptureCompleteListener());
        }
    }

    @Override
    protected void throwCaptureCompleteException(Exception e, String message, CaptureCompleteListener listener) {
        // Buffers are cleared on every error path through here, so captured data does not outlive
        // a failed capture.
        zeroizeCaptureBuffers();
        super.throwCaptureCompleteException(e, message, listener);
    }

    /**
     * This may be overridden by a subclass to introduce additional validation of the server response event, before the capture terminates.
     */
    protected boolean validateAdosSuccessResponse(Bundle serverResponse) {
        // Returns true by default, so any successful server response terminates the capture.
        return true;
    }
}
