package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * 自撮り撮影完了を受け取るためのコールバック
 */
public interface UserCancelableSelfieCaptureCallback extends SelfieCaptureCallback, UserCancelable {}
