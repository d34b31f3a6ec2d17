/*
 * Cancellation callback: onUserCancel receives a non-null UserCancelResult and a non-null
 * UserCancelNotifier in a single call.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;

/**
 * ユーザーによる中止の通知を受けるコールバック
 */
public interface UserCancelable {
    void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier);
}
