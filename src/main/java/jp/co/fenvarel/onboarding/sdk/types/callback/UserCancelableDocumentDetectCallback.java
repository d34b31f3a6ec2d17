package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * 画像撮影完了及び書類検出結果を受け取るためのコールバック
 */
public interface UserCancelableDocumentDetectCallback extends UserCancelableDocumentCaptureCallback,
        DocumentDetectable {}
