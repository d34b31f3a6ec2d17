/*
 * Implements AuthenticatorBase for fingerprint authentication on top of FingerprintManagerCompat.
 * The constructor builds the crypto object and a callback adapter that forwards results to the
 * FingerprintResultListener. It also opens an editor and a reader for the preferences file named
 * by R.string.app_name. Each startAuthentication creates a new CancellationSignal, which
 * cancelAuthentication uses and then clears.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import jp.co.cynolia.sapp_jre.R;

public class FingerprintAuthenticator extends AuthenticatorBase {

    // キャンセルオブジェクト
    private CancellationSignal cancellationSignal;
    // FingerprintManagerCompatオブジェクト
    private FingerprintManagerCompat fingerprintManager;
    // クリプトオブジェクト
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    // コールバックアダプタ
    private FingerprintCallbackAdapter callbackAdapter;

    @Override
    public boolean isApiSupported() {
        return true;
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        try {
            return fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isAuthenticationAvailable() {
        return fingerprintManager.isHardwareDetected();
    }

    @Override
    public void startAuthentication() {
        cancellationSignal = new CancellationSignal();
        // The crypto object is null when FingerprintCryptoHelper could not create its key or
        // cipher; the flags are 0 and no handler is passed.
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal,
                callbackAdapter, null);
    }

    @Override
    public void cancelAuthentication() {
        // 認証をキャンセルする
        CancellationSignal cancellationSignal = this.cancellationSignal;
        // Cancelling clears the field, so a second call without a new start does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            this.cancellationSignal = null;
        }
    }

    /**
     * Constructor
     *
     * @param context  Appコンテキストクラス
     * @param callback 生体認証コールバック結果リスナー
     */
    public FingerprintAuthenticator(Context context, FingerprintResultListener callback) {
        this.context = context;
        fingerprintManager = FingerprintManagerCompat.from(context);
        this.cryptoHelper = new FingerprintCryptoHelper();
        // getCryptoObject can throw a RuntimeException from cipher initialization, and that
        // exception propagates out of this constructor.
        this.cryptoObject = cryptoHelper.getCryptoObject();
        callbackAdapter = new FingerprintCallbackAdapter(callback);
        editor = this.context.getSharedPreferences(this.context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        sharedPreferences = this.context.getSharedPreferences(this.context.getString(R.string.app_name), Context.MODE_PRIVATE);

    }
}
