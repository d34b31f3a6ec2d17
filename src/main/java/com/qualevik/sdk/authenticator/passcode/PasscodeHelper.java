package com.qualevik.sdk.authenticator.passcode;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.ados.CDEM1CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.util.BundleUtils;

/**
 * The silent SRP passcode flow of the ADoS passcode authenticator: the passcode comes in the
 * request ("passcode"), no screen is shown. The SRP data (verifier when enrolling, client proof
 * when verifying) is encrypted for the server into the operation's extensions; the server's
 * answer then reaches terminate (success, checked against its proof M2) or
 * onUserAuthenticationFailed.
 */
public class PasscodeHelper {

    public enum Mode {
        SILENT_ENROL,
        SILENT_VERIFY
    }

    private final AbstractAuthenticator authenticator;
    private final Context context;
    private final boolean registration;
    private final Mode mode;
    private final PasscodeGenerator generator = new SrpDataGenerator();
    private Authenticator.AuthenticatorCallback callback;
    private Bundle response;

    public PasscodeHelper(AbstractAuthenticator authenticator, Context context, boolean registration, Mode mode) {
        this.authenticator = authenticator;
        this.context = context;
        this.registration = registration;
        this.mode = mode;
    }

    private Bundle capture(Bundle args) throws Exception {
        String passcode = BundleUtils.getString(args, "passcode", null);
        if (passcode == null) {
            throw new Exception("No passcode provided");
        }
        byte[] data = generator.getPasscodeData(passcode, args, mode == Mode.SILENT_ENROL);
        response = new Bundle();
        new CDEM1CaptureDataEncryptor().encryptCaptureData(data, null, args, response);
        return response;
    }

    public void register(String username, Bundle args, Authenticator.AuthenticatorCallback callback) {
        this.callback = callback;
        try {
            Bundle result = capture(args);
            authenticator.createRegistrationKey(username, args, result);
            authenticator.saveResultExtensions(result);
        } catch (Exception e) {
            callback.onFailed(authenticator, 2002, e.getMessage());
            return;
        }
        callback.onRegisterComplete(authenticator, username);
    }

    public void authenticate(String[] keyIds, Bundle args, Authenticator.AuthenticatorCallback callback) {
        this.callback = callback;
        String[] matched;
        try {
            Bundle result = capture(args);
            matched = authenticator.findMatchingKeys(keyIds);
            authenticator.saveResultExtensions(result);
        } catch (Exception e) {
            callback.onFailed(authenticator, 2001, e.getMessage());
            return;
        }
        callback.onAuthenticateComplete(authenticator, matched);
    }

    /**
     * The server's final answer: a success must carry a valid server proof, else the operation
     * fails (2001) before the terminate callback.
     */
    public void terminate(boolean success, Bundle result, Authenticator.TerminateCallback terminateCallback) {
        boolean authSuccess = result != null ? result.getBoolean("AuthSuccess", success) : success;
        if (authSuccess && !generator.validateServerResponse(response, result) && callback != null) {
            callback.onFailed(authenticator, 2001, "Server proof does not match");
        }
        response = null;
        if (terminateCallback != null) {
            terminateCallback.onTerminateComplete();
        }
    }

    public void cancel() {
        response = null;
        if (callback != null) {
            callback.onFailed(authenticator, 10, "Cancelled");
        }
    }

    /** The server rejected the passcode: reported with its status code and the retries left. */
    public void onUserAuthenticationFailed(Bundle result) {
        if (callback == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt("attemptsRemaining", BundleUtils.getInt(result, "retriesRemaining", -1));
        callback.onVerificationAttemptFailed(authenticator, extras);
        if (BundleUtils.getInt(result, "retriesRemaining", -1) == 0) {
            callback.onFailed(authenticator, 7, "Locked");
        }
    }
}
