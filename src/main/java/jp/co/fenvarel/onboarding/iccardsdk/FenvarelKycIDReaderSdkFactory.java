/*
 * getInstance creates the implementation on its first call and returns that same object on every
 * later call, whatever context is passed.
 */
package jp.co.fenvarel.onboarding.iccardsdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * FenvarelKycIDReaderSdk のインスタンスを返す。読み取りの中断が実行中の読み取りに届くよう、インスタンスは1つを共有する。
 */
public class FenvarelKycIDReaderSdkFactory {
    /**
     * Static, so each factory object hands out the same reader.
     */
    private static FenvarelKycIDReaderSdk instance;

    @NonNull
    public synchronized FenvarelKycIDReaderSdk getInstance(@NonNull Context context) {
        synchronized (FenvarelKycIDReaderSdkFactory.class) {
            if (instance == null) {
                instance = new FenvarelKYCIDReaderSdkImplement();
            }
            return instance;
        }
    }
}
