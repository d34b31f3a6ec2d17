/*
 * Inherits every operation of FenvarelKycSdkCommonImplement and overrides five entry points to
 * throw UnsupportedOperationException at once, with no license check and no callback. The other
 * startCapture overloads and all remaining operations keep the inherited behaviour.
 */
package jp.co.fenvarel.onboarding.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCapturePParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

/**
 * 標準の契約先の SDK。書類検出を通知する撮影、S 撮影、P 撮影は契約先ごとの SDK だけが使えます。
 */
public class BaseKycSdk extends FenvarelKycSdkCommonImplement {

    /**
     * Passes the context up, where the application context is stored and the server client
     * initialized.
     */
    public BaseKycSdk(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentDetectCallback callback) {
        // Only this startCapture overload is blocked; the ones taking other callback types still
        // start a capture.
        throw new UnsupportedOperationException("startCapture with UserCancelableDocumentDetectCallback is not available");
    }

    @Override
    public void startCaptureS(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentCaptureCallback callback) {
        // The protected startCaptureSImplement stays available to subclasses that offer S capture.
        throw new UnsupportedOperationException("startCaptureS is not available");
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final DocumentPCaptureCallback callback) {
        // All three startPCapture overloads throw, while startPCaptureImplement remains callable
        // by subclasses and stopPCapture is inherited.
        throw new UnsupportedOperationException("startPCapture is not available");
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentDetectPCallback callback) {
        throw new UnsupportedOperationException("startPCapture is not available");
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentPCaptureCallback callback) {
        throw new UnsupportedOperationException("startPCapture is not available");
    }
}
