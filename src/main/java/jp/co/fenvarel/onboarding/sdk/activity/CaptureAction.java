package jp.co.fenvarel.onboarding.sdk.activity;

/**
 * 撮影画面の操作に対する処理 (戻るキーの処理としても使えます)
 */
public interface CaptureAction extends BackPressedAction {
}
