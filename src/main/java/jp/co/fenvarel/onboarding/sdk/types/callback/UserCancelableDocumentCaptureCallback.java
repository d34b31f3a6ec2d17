package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;

/**
 * 画像撮影完了を受け取るためのコールバック
 */
public interface UserCancelableDocumentCaptureCallback extends UserCancelableDocumentCaptureCallbackBase,
        OcrHandleable<CaptureResult> {}
