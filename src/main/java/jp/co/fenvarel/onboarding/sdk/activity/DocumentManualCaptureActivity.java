/*
 * Base for manual capture screens that report to the static DocumentCaptureActivity.callback.
 * Capture errors go to that callback as an OcrHandleable together with a notifier, and a confirmed
 * result is passed to onSuccess before the screen closes. Subclasses choose the fragment through
 * createNextFragmentGenerator.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import a.KeyProviderI;
import a.KeyProviderV;
import a.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.callback.OcrHandleable;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;

public abstract class DocumentManualCaptureActivity extends FragmentDocumentCaptureActivity {

    private static final Logger logger = LoggerFactory.getLogger(DocumentManualCaptureActivity.class);

    public void onCaptureError(@NonNull CaptureMResult result, @NonNull final NextActionNotifier notifier) {
        // The callback is a shared static field, so it is read once into a local to keep the null
        // check and the call on the same reference.
        final UserCancelableDocumentCaptureCallbackBase callback = DocumentCaptureActivity.callback;
        // With no callback set, the error is only logged and the notifier is left unused.
        if (callback == null) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7cda),
                    (char) (KeyProviderI.getKey() ^ 0x3208d103),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c26)));
            return;
        }
        ((OcrHandleable) callback).onCaptureError(result, notifier);
    }


    /**
     * 手動撮影の画像 (画面の背景に表示済み) を確認済みとして、撮影結果を返して画面を閉じます。
     */
    public void showConfirmation(@NonNull DocumentResult result) {
        final UserCancelableDocumentCaptureCallbackBase callback = DocumentCaptureActivity.callback;
        if (callback != null) {
            callback.onSuccess(result);
        }
        // finish runs even when no callback is set, so the screen always closes here.
        finish();
    }
}
