/*
 * Forwards BiometricPrompt authentication callbacks to a FingerprintResultListener, logging each
 * one at debug level first. Error, failure and success map to onAuthError, onAuthFailed and
 * onCryptoReady, and the listener decides how to react.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.biometric.BiometricPrompt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@TargetApi(Build.VERSION_CODES.P)
class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    /**
     * Set once in the constructor and called by every callback without a null check, so it must
     * not be null.
     */
    private FingerprintResultListener resultHandler;

    BiometricCallback(FingerprintResultListener resultHandler){
        this.resultHandler = resultHandler;
    }

    @Override
    public void onAuthenticationError(int i, CharSequence errString) {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationError");

        // エラーコードをログ出力
        String strInt = String.valueOf(i);
        AppLogger.logDebug("errCode", strInt);

        // A null message is replaced with an empty string and reported to Crashlytics under an
        // errString key, so the listener never receives null.
        if(errString == null){
            errString = "";
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(new NullPointerException());
            crashlytics.setCustomKey("errString","null");
        }

        // エラー文言をログ出力
        AppLogger.logDebug("errString", errString.toString());

        // エラーハンドリングはお任せ
        resultHandler.onAuthError(i, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationFailed");
        resultHandler.onAuthFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationSucceeded");

        // resultのコードをログ出力
        AppLogger.logDebug("コールバックメソッド", "resultHushCode:" + result.getAuthenticationType());

        // The whole result is passed on, so the listener can read its crypto object.
        resultHandler.onCryptoReady(result);
    }
}
