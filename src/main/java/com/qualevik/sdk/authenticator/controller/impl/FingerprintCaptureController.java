/*
 * Runs one fingerprint capture through the androidx BiometricPrompt. startCapture saves the
 * completion listener, publishes the screen and listener in the static fields and shows the
 * prompt. The prompt's callbacks run on the main thread and turn a recognised finger into
 * completion, a rejected one into a failed attempt and an error into a client error. destroy
 * cancels any prompt and clears the static fields before the base teardown.
 */
package com.qualevik.sdk.authenticator.controller.impl;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.FingerprintCaptureControllerProtocol;

/**
 * The fingerprint capture controller: shows the platform biometric prompt in the given screen;
 * a recognised finger completes the capture, a rejected one counts as a failed attempt.
 * While it captures, its screen and listener are published for FingerprintAuthenticator.sign.
 */
public class FingerprintCaptureController extends BaseCaptureController implements FingerprintCaptureControllerProtocol {

    /**
     * Static, so shared by every instance: each startCapture overwrites them, and any instance's
     * destroy clears them.
     */
    public static LifecycleOwner activeLifecycleOwner;
    public static CaptureCompleteListener activeCaptureCompleteListener;

    private String title = "Fingerprint";
    private String subTitle;
    private String description;
    private boolean confirmationRequired = true;
    private BiometricPrompt prompt;

    @Override
    public void setConfirmationRequired(Boolean confirmationRequired) {
        // A null keeps confirmation required; only an explicit false turns it off.
        this.confirmationRequired = confirmationRequired == null || confirmationRequired;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Strong biometrics only; a subclass may override this to accept weaker ones.
     */
    protected int getAllowedAuthenticators() {
        return androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
    }

    private BiometricPrompt.AuthenticationCallback createCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // The prompt result is not inspected; completion goes to the listener saved by
                // startCapture.
                completeCapture(getCaptureCompleteListener());
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not recognised; the prompt stays open, so further attempts
                // may follow.
                onVerificationFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // 10: cancelled by the user, 7: locked out, 2001: any other failure
                int code = errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ? 10
                        : errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT ? 7 : 2001;
                // For example, pressing Cancel gives ERROR_NEGATIVE_BUTTON and so code 10, a
                // temporary lockout gives 7, and the platform's message becomes the error text.
                throwCaptureCompleteClientError(new AuthenticatorError(code, errString.toString()), getCaptureCompleteListener());
            }
        };
    }

    private BiometricPrompt.PromptInfo promptInfo() {
        // The builder requires negative button text when device credentials are not among the
        // allowed authenticators, as here.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subTitle)
                .setDescription(description)
                .setConfirmationRequired(confirmationRequired)
                .setAllowedAuthenticators(getAllowedAuthenticators())
                .setNegativeButtonText("Cancel")
                .build();
    }

    @Override
    public void startCapture(FragmentActivity activity, CaptureCompleteListener listener) {
        super.startCapture();
        setCaptureCompleteListener(listener);
        activeLifecycleOwner = activity;
        activeCaptureCompleteListener = listener;
        // A new callback is built for each capture, and the main executor runs it on the UI
        // thread.
        prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), createCallback());
        prompt.authenticate(promptInfo());
    }

    @Override
    public void startCapture(Fragment fragment, CaptureCompleteListener listener) {
        super.startCapture();
        setCaptureCompleteListener(listener);
        activeLifecycleOwner = fragment;
        activeCaptureCompleteListener = listener;
        // requireContext throws if the fragment is not attached yet.
        prompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), createCallback());
        prompt.authenticate(promptInfo());
    }

    @Override
    public void stopCapture() {
        // Null when no prompt is showing, so a repeated stop does nothing.
        if (prompt != null) {
            prompt.cancelAuthentication();
            prompt = null;
        }
    }

    @Override
    protected void onCaptureComplete() {
        // The platform has recognised the finger.
    }

    @Override
    public void destroy() {
        // Stops the prompt before the shared fields and the base state are cleared.
        stopCapture();
        activeLifecycleOwner = null;
        activeCaptureCompleteListener = null;
        super.destroy();
    }
}
