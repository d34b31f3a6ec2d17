/*
 * Failure half shared by the SDK callbacks: onError takes one non-null ErrorResult describing the
 * failure.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

/**
 * SDK のコールバックの基底 (失敗通知)
 */
public interface FenvarelCallbackBase {
    void onError(@NonNull ErrorResult result);
}
