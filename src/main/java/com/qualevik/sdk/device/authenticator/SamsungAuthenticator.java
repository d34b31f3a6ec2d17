/*
 * Authenticates with the Samsung Pass fingerprint SDK, showing its identify dialog and reporting
 * to an AuthenticationCallback2. The constructor initializes Spass and SpassFingerprint and can
 * throw SsdkUnsupportedException. authenticate stores the callback in listener, then either starts
 * identification or reports a missing enrollment. identifyListener sets the authenticating flag in
 * onReady, clears it in onFinished, and maps each finish status to a success or to an error
 * through sendError or reportError.
 */
package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.device.R;
import com.qualevik.sdk.device.util.DeviceInfo;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.security.Signature;

/**
 * An implementation of {@link Authenticator} that enables interaction with Samsung's Pass SDK.
 */
public class SamsungAuthenticator extends Authenticator {

    private Context context = null;
    protected Spass spass = null;
    protected SpassFingerprint spassFingerprint = null;
    /**
     * Set by authenticate; while it is null, finish statuses and errors are not reported.
     */
    private AuthenticationCallback2 listener;

    protected SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {

        @Override
        public void onFinished(int status) {

            DeviceInfo.log("Identify: Finished: " + status);

            // Cleared before the null check, so the flag resets even when no callback was
            // registered.
            setAuthenticating(false);

            if (listener == null) {
                return;
            }

            // Statuses 8 and 13 go through sendError and so raise no failure; every other
            // non-success status goes through reportError. For example, status 51 calls
            // onAuthenticationFailed(true) and then onAuthenticationError(7) with the lockout
            // text, while an unlisted status gives onAuthenticationFailed(false) and error 5.
            switch (status) {

                case 0:
                case 100:

                    listener.onAuthenticationSucceeded();
                    break;

                case 4:

                    reportError(3, R.string.error_timeout);
                    break;

                case 51:

                    reportError(7, R.string.error_lockout);
                    break;

                case 7:

                    reportError(1, R.string.error_hw_unavailable);
                    break;

                case 8:

                    sendError(10, R.string.error_cancel);
                    break;

                case 12:

                    reportError(2, R.string.error_unable_to_process);
                    break;

                case 13:

                    sendError(10, R.string.error_cancel);
                    break;

                default:

                    reportError(5, R.string.error_cancel);
                    break;
            }
        }

        @Override
        public void onReady() {

            DeviceInfo.log("Identify: Ready");

            setAuthenticating(true);
        }

        @Override
        public void onStarted() {
            DeviceInfo.log("Identify: User touched fingerprint sensor");
        }

        @Override
        public void onCompleted() {
            DeviceInfo.log("Identify: Complete");
        }
    };

    /**
     * Sends only an error; a textResource of zero or less leaves the message null.
     */
    private void sendError(int error, int textResource) {

        if (listener != null) {

            String message = null;

            if (textResource > 0) {

                message = context.getResources().getString(textResource);
            }

            listener.onAuthenticationError(error, message);
        }
    }

    private void reportError(int error, int textResource) {

        if (listener != null) {

            // The failure is sent before the error, and its flag is true only for error 7.
            listener.onAuthenticationFailed(error == 7);

            String message = null;

            if (textResource > 0) {

                message = context.getResources().getString(textResource);
            }

            listener.onAuthenticationError(error, message);
        }
    }

    public SamsungAuthenticator(Context context)
            throws SsdkUnsupportedException {

        this.context = context;
        spassFingerprint = new SpassFingerprint(context);
        spass = new Spass();
        spass.initialize(context);
    }

    /**
     * Cancel the currently prompted authentication operation.
     */
    @Override
    public void cancel() {

        // Any exception from cancelIdentify is logged and swallowed, so cancel does not pass it
        // on.
        try {
            spassFingerprint.cancelIdentify();
        } catch (Exception e) {
            DeviceInfo.log("Identify: Cancel: " + e.getMessage());
        }
    }

    @Override
    public boolean hasEnrolled() {

        return spassFingerprint.hasRegisteredFinger();
    }

    @Override
    public boolean isDeviceSupported() {

        boolean isFeatureEnabled = false;

        try {

            if (spass != null) {

                // Any exception is logged and counts as unsupported.
                isFeatureEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
            }

        } catch (Exception e) {

            DeviceInfo.log(e.getMessage());
        }

        return isFeatureEnabled;
    }

    @Override
    public void authenticate(
            Signature cryptoObject,
            Bundle promptText,
            AuthenticationCallback2 callback) {

        listener = callback;

        // Without a registered finger no dialog is shown; the callback gets
        // onAuthenticationFailed(false) and then error 11 with the no-prints text.
        if (hasEnrolled()) {
            // Authenticating is set later, in onReady, not here.
            spassFingerprint.startIdentifyWithDialog(context, identifyListener, false);
        } else {
            reportError(11, R.string.error_no_prints);
        }
    }
}
