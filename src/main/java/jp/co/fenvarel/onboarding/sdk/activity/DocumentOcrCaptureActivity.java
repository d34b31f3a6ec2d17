/*
 * Base for OCR capture screens that forwards capture errors, together with a notifier, to the
 * static DocumentCaptureActivity.callback. Subclasses supply their fragment through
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
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;

public abstract class DocumentOcrCaptureActivity extends FragmentDocumentCaptureActivity {

    private static final Logger logger = LoggerFactory.getLogger(DocumentOcrCaptureActivity.class);

    public void onCaptureError(
            @NonNull CaptureResult result,
            @NonNull final NextActionNotifier notifier
    ) {
        // It is read once into a local so the shared static field cannot change between the null
        // check and the dispatch.
        final UserCancelableDocumentCaptureCallbackBase callback = DocumentCaptureActivity.callback;
        if (callback == null) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c75),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c9d),
                    (char) (KeyProviderI.getKey() ^ 0x3208d1c7)));
            return;
        }
        // Only callbacks that implement OcrHandleable receive the error; for any other callback
        // the error is dropped without logging and the notifier is not used.
        if (callback instanceof OcrHandleable) {
            ((OcrHandleable) callback).onCaptureError(result, notifier);
        }
    }

}
