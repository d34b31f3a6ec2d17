/*
 * Exposes only the startCaptureS override for trial contracts, handing its parameters and plain
 * DocumentCaptureCallback straight to the inherited startCaptureSImplement with no checks or
 * changes.
 */
package jp.co.fenvarel.onboarding.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

/**
 * S1 (お試し) の契約先の SDK。S 撮影が使えます。
 */
public final class TrialKycSdk extends BaseKycSdk {

    /**
     * Only the Context is passed up to the base class.
     */
    public TrialKycSdk(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void startCaptureS(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentCaptureCallback callback) {
        startCaptureSImplement(parameters, callback);
    }
}
