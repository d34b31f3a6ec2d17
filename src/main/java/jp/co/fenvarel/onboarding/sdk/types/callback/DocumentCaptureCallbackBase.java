package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;

/**
 * 画像撮影完了を受け取るためのコールバック
 */
public interface DocumentCaptureCallbackBase extends FenvarelCallback<DocumentResult> {}
