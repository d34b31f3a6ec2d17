/*
 * Callback for the user choosing to complete or retake a capture.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 撮影コントローラー、リトライボタン・完了ボタンを押下する通知用のリスナー
 */
public interface NextActionNotifier {
    void complete();
    void retake();
}
