/*
 * Adapts FingerprintManagerCompat authentication callbacks to a FingerprintResultListener. Each of
 * the four callbacks logs through AppLogger.logDebug and forwards its arguments unchanged to the
 * matching listener method; onCryptoReady is never called from here.
 */
package jp.co.cynolia.sapp_jre.base.util;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

class FingerprintCallbackAdapter extends FingerprintManagerCompat.AuthenticationCallback {
    // 生体認証コールバック結果リスナー
    private FingerprintResultListener callback;

    /*
     * 生体認証でエラーが発生した場合に呼び出される。
     *
     * errorCode ：エラーコード
     * errString ：エラーに関する文字列
     */
    @Override
    public void onAuthenticationError(int errorCode,
                  CharSequence errString) {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationError");
        AppLogger.logDebug("errCode", String.valueOf(errorCode));
        // errString is dereferenced here, so a null error string would throw before the listener
        // is notified.
        AppLogger.logDebug("errString", errString.toString());
        callback.onAuthError(errorCode, errString);
    }

    /*
     * 認証が失敗した場合に呼び出される。
     */
    @Override
    public void onAuthenticationFailed() {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationFailed");
        callback.onAuthFailed();
    }

    /*
     * 認証で問題が発生した場合に呼び出される。
     *
     * helpCode   ：ヘルプコード
     * helpString ：ヘルプに関する文字列
     */
    @Override
    public void onAuthenticationHelp(int helpCode,
                  CharSequence helpString) {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationHelp");
        callback.onAuthHelp(helpCode, helpString);
    }

    /*
     * 認証が成功した場合に呼び出される。
     *
     * result   ：認証結果クラス
     */
    @Override
    public void onAuthenticationSucceeded(
            FingerprintManagerCompat.AuthenticationResult result) {
        AppLogger.logDebug("コールバックメソッド", "onAuthenticationSucceeded");
        // String concatenation prints "null" when the result carries no crypto object.
        AppLogger.logDebug("コールバックメソッド", "resultHushCode:" + result.getCryptoObject());
        callback.onAuthSucceeded(result);
    }

    /**
     * Constructor
     *
     * @param callback 生体認証コールバック結果リスナー
     */
    FingerprintCallbackAdapter(FingerprintResultListener callback) {
        this.callback = callback;
    }
}
