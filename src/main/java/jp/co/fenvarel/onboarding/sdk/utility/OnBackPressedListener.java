package jp.co.fenvarel.onboarding.sdk.utility;

/**
 * 戻るボタンが押下された際に通知するリスナー
 */
public interface OnBackPressedListener {
    /**
     * 通知メソッド
     */
    void onBackPressed();
}
