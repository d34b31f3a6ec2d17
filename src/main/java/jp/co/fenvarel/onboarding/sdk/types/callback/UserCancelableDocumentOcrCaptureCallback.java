/*
 * Cancelable document capture callback base combined with OcrHandleable over CaptureResult; it
 * declares nothing further.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;

public interface UserCancelableDocumentOcrCaptureCallback extends UserCancelableDocumentCaptureCallbackBase,
        OcrHandleable<CaptureResult> {}
