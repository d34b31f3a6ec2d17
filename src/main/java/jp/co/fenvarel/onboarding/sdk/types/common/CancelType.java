package jp.co.fenvarel.onboarding.sdk.types.common;

/**
 * ユーザーによる中止操作の種類
 */
public enum CancelType {
    /** 戻るキー */
    BACK_KEY,
    /** 画面上の中止ボタン */
    PROGRESS_BUTTON,
    /** タイムアウト */
    TIMEOUT
}
