/*
 * Receives fingerprint authentication outcomes. FingerprintCallbackAdapter calls every method
 * except onCryptoReady, which takes a BiometricPrompt result instead of a FingerprintManagerCompat
 * one.
 */
package jp.co.cynolia.sapp_jre.base.util;

import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

// 生体認証コールバック結果リスナー
public interface FingerprintResultListener {

    void onAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result);

    void onAuthHelp(int helpCode,
                    CharSequence helpString);

    void onAuthFailed();

    void onCryptoReady(BiometricPrompt.AuthenticationResult cryptoObject);

    void onAuthError(int errorCode,
                     CharSequence errString);

}
