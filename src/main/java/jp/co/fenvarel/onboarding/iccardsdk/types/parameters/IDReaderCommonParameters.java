/*
 * Adds nothing to ICCardParameters, so validity depends only on the Activity.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.parameters;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 共通データの読み取りと、読み取りの中断に使うパラメータ。
 */
public class IDReaderCommonParameters extends ICCardParameters {
    public IDReaderCommonParameters(@NonNull Activity activity) {
        super(activity);
    }
}
