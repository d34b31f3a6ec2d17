/*
 * Runs biometric authentication through the androidx BiometricPrompt and forwards its outcome to
 * an AuthenticationCallback2. For each request, authenticate builds a new prompt attached to the
 * Fragment or FragmentActivity given as the lifecycle owner. It fills the prompt text and allowed
 * authenticators from an optional Bundle, then starts the prompt with or without a Signature. The
 * inner BiometricCallback translates prompt events, clears the authenticating flag on success or
 * error, and shares fallbackRequested with authenticate, which resets it before every request.
 * hasEnrolled and isDeviceSupported query BiometricManager for the strong biometric class.
 */
package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.device.R;

import java.security.Signature;
import java.util.concurrent.Executor;

public class BiometricAuthenticator extends Authenticator {

    private Context context;
    /**
     * Replaced on every authenticate call, so cancel only reaches the most recent prompt and does
     * nothing before the first request.
     */
    private BiometricPrompt prompt;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Set once a lockout has been reported as a fallback request; it then mutes plain failure
     * reports until the next authenticate call clears it.
     */
    private boolean fallbackRequested;

    private class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

        private final AuthenticationCallback2 callback;

        BiometricCallback(AuthenticationCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onAuthenticationError(int errorCode,
                                          @NonNull CharSequence errString) {

            super.onAuthenticationError(errorCode, errString);
            setAuthenticating(false);

            // Map the error code
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                errorCode = BiometricPrompt.ERROR_USER_CANCELED;
            }

            // The negative button reaches the caller as ERROR_USER_CANCELED, so both ways of
            // dismissing the prompt look alike.
            callback.onAuthenticationError(errorCode, errString);

            // On API 29 and above, a lockout is also reported as onAuthenticationFailed(true),
            // after the error, so the caller can switch to another method; below 29 only the error
            // is sent.
            boolean isFallbackRequest = errorCode == BiometricPrompt.ERROR_LOCKOUT ||
                    errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isFallbackRequest) {
                fallbackRequested = true;
                callback.onAuthenticationFailed(isFallbackRequest);
            }

            // Every error ends with a cancel of the current prompt.
            prompt.cancelAuthentication();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            // Authenticating stays set on a rejected attempt, and after a fallback request these
            // reports are dropped.
            if (!fallbackRequested) {
                callback.onAuthenticationFailed(false);
            }
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            setAuthenticating(false);
            callback.onAuthenticationSucceeded();
        }
    }

    /**
     * Returns defaultValue when options is null or, through Bundle.getInt, when the key is absent.
     */
    private int getIntOption(Bundle options, String name, int defaultValue) {

        int value = defaultValue;

        if (options != null) {
            value = options.getInt(name, defaultValue);
        }

        return value;
    }

    /**
     * Falls back to the string resource when options is null or the key is absent; a key holding
     * an empty string yields an empty string, which description and subtitle treat as unset.
     */
    private String getStringOption(Bundle options, String name, int defaultTextResourceId) {

        String text;

        if (options != null) {
            text = options.getString(name, context.getString(defaultTextResourceId));
        } else {
            text = context.getString(defaultTextResourceId);
        }

        return text;
    }

    BiometricAuthenticator(Context context, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
    }

    /**
     * Cancel the current authentication request.
     */
    @Override
    public void cancel() {
        if (prompt != null) {
            prompt.cancelAuthentication();
        }
    }

    @Override
    public void authenticate(Signature signature,
                                       Bundle options,
                                       AuthenticationCallback2 callback) throws IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException();
        }

        fallbackRequested = false;
        // All prompt callbacks are delivered on the main thread through this executor.
        Executor executor = ContextCompat.getMainExecutor(context);

        // The owner's type decides which BiometricPrompt constructor is used; a null owner fails
        // here, after the callback check.
        LifecycleOwner owner = lifecycleOwner;
        if (owner == null) {

            throw new IllegalArgumentException("No Fragment or FragmentActivity provided");

        } else if (owner instanceof Fragment) {

            Fragment fragment = (Fragment) owner;
            prompt = new BiometricPrompt(fragment, executor, new BiometricCallback(callback));

        } else if (owner instanceof FragmentActivity) {

            FragmentActivity activity = (FragmentActivity) owner;
            prompt = new BiometricPrompt(activity, executor, new BiometricCallback(callback));
        }

        BiometricPrompt.CryptoObject crypto = null;

        // If a signature has been provided
        if (signature != null) {
            // Wrap it in a new crypto object
            crypto = new BiometricPrompt.CryptoObject(signature);
        }

        // Set before the prompt is shown and cleared in BiometricCallback on success or error.
        setAuthenticating(true);

        // Create the prompt info
        BiometricPrompt.PromptInfo.Builder promptBuilder =
                new BiometricPrompt.PromptInfo.Builder();

        if (options != null) {
            // getBoolean gives false when the key is absent; without options the builder keeps its
            // default.
            promptBuilder.setConfirmationRequired(options.getBoolean("confirmation"));
        }

        promptBuilder.setTitle(getStringOption(options, "title", R.string.biometric_title));
        promptBuilder.setNegativeButtonText(getStringOption(options, "negative", R.string.biometric_negative_button));

        String description = getStringOption(options, "description", R.string.biometric_description);
        if (description != null && !description.isEmpty()) {
            promptBuilder.setDescription(description);
        }

        String subtitle = getStringOption(options, "subtitle", R.string.biometric_subtitle);
        if (subtitle != null && !subtitle.isEmpty()) {
            promptBuilder.setSubtitle(subtitle);
        }

        // Defaults to BIOMETRIC_STRONG, the same class that hasEnrolled and isDeviceSupported
        // test.
        promptBuilder.setAllowedAuthenticators(getIntOption(options,"allowed",
                BiometricManager.Authenticators.BIOMETRIC_STRONG));

        BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();

        // Call biometric prompt to perform the authentication
        if (crypto != null) {
            prompt.authenticate(promptInfo, crypto);
        } else {
            prompt.authenticate(promptInfo);
        }
    }

    @Override
    public boolean hasEnrolled() throws SecurityException {

        BiometricManager bm = BiometricManager.from(context);
        // Only NONE_ENROLLED gives false, so a device without hardware still reports true here;
        // pair this with isDeviceSupported.
        return bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) !=
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    @Override
    public boolean isDeviceSupported() throws SecurityException {

        boolean deviceSupported = false;

        try {
            // Lets the compiler accept the ClassNotFoundException handler below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            BiometricManager bm = BiometricManager.from(context);
            int status = bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            // Only the no-hardware and unsupported statuses count as unsupported; a status such as
            // none enrolled still returns true.
            deviceSupported = status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE &&
                    status != BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED;
        } catch (ClassNotFoundException e) {
            Log.i("ACMESDK", "Missing dependency: androidx.biometric:biometric");
        }

        return deviceSupported;
    }
}
