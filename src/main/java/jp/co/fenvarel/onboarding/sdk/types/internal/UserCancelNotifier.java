/*
 * Callback signalling proceed or finish around the user's cancel action.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * ユーザーキャンセルボタンを押下する通知用のリスナー
 */
public interface UserCancelNotifier {
    void proceed();
    void finish();
}
