/*
 * Gives standard-tier contracts an SDK entry point whose startCapture override passes the
 * parameters and the cancelable document-detect callback unchanged to the inherited
 * startCaptureImplement.
 */
package jp.co.fenvarel.onboarding.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

/**
 * S2 (S2_T を含む) の契約先の SDK。書類検出を通知する撮影が使えます。
 */
public final class StandardKycSdk extends BaseKycSdk {

    public StandardKycSdk(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentDetectCallback callback) {
        // The callback type accepted here is what ties this entry point to document-detect
        // notification; the capture work itself is done by the base class.
        startCaptureImplement(parameters, callback);
    }
}
