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

public abstract class DocumentManualCaptureActivity extends FragmentDocumentCaptureActivity {

    private static final Logger logger = LoggerFactory.getLogger(DocumentManualCaptureActivity.class);

    public void onCaptureError(@NonNull CaptureMResult result, @NonNull final NextActionNotifier notifier) {
        final UserCancelableDocumentCaptureCallbackBase callback = DocumentCaptureActivity.callback;
        if (callback == null) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7cda),
                    (char) (KeyProviderI.getKey() ^ 0x3208d103),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c26)));
            return;
        }
        ((OcrHandleable) callback).onCaptureError(result, notifier);
    }

}
