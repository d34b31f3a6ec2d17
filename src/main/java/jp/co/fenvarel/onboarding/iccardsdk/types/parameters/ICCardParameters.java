/*
 * Holds the Activity used to start reading and to read resources; subclasses add their rules to
 * isValid after calling this check.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.parameters;

import android.app.Activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.paramters.FenvarelKycParameters;

/**
 * ICカード読み取りのパラメータ：リーダーモードを設定するActivity。
 */
public abstract class ICCardParameters implements FenvarelKycParameters {
    @NonNull
    private final Activity activity;

    protected ICCardParameters(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isValid() {
        // A false result stops execute before reader mode starts.
        return activity != null;
    }
}
