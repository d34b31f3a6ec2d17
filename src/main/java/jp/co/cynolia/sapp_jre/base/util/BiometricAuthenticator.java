/*
 * Adapts the AndroidX biometric prompt to the AuthenticatorBase contract. The constructor builds
 * one prompt and its display settings, and prompt results reach the listener through a
 * BiometricCallback run on the main executor. The availability checks query BiometricManager, and
 * startAuthentication shows the prompt. The constructor also fills the inherited crypto helper and
 * the preference editor and store, both named after the app name string.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

import jp.co.cynolia.sapp_jre.R;

public class BiometricAuthenticator extends AuthenticatorBase {
    
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricManager biometricManager;

    @Override
    public boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        // Only the none-enrolled status gives false. Success or any other error, such as missing
        // hardware, gives true.
        return biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    @Override
    public boolean isAuthenticationAvailable() {
        // Missing and unavailable hardware are the only statuses that make this false, so having
        // no enrolled biometrics still counts as available.
        return biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    @Override
    public void startAuthentication() {
        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void cancelAuthentication() {
    }
    
    public BiometricAuthenticator(Context context, FingerprintResultListener listener) {
        this.context = context;
        BiometricCallback biometricCallBack = new BiometricCallback(listener);
        Executor executor = ContextCompat.getMainExecutor(context);
        promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(this.context.getString(R.string.biometric_title))
                        .setSubtitle(this.context.getString(R.string.biometric_subtitle))
                        .setNegativeButtonText(this.context.getString(R.string.biometric_cancel))
                        .setConfirmationRequired(false)
                        .build();
        // The cast requires the context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, biometricCallBack);
        biometricManager = BiometricManager.from(this.context);
        cryptoHelper = new FingerprintCryptoHelper();
        editor = this.context.getSharedPreferences(this.context.getString(R.string.app_name), 0).edit();
        editor.apply();
        sharedPreferences = this.context.getSharedPreferences(this.context.getString(R.string.app_name), 0);
    }
}
