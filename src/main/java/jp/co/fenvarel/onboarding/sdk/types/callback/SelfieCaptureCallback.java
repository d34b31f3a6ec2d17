package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.FaceCaptureResult;

/**
 * 自撮り撮影完了を受け取るためのコールバック
 */
public interface SelfieCaptureCallback extends FenvarelCallback<FaceCaptureResult> {}
