package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 撮影 (静止画取得) の失敗理由
 */
public enum TakePictureResult {
    IMAGE_ERROR
}
