/*
 * One-method hook that the capture screen runs when the back key is pressed.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

/**
 * 撮影画面で戻るキーが押されたときの処理
 */
public interface BackPressedAction {
    void execute();
}
