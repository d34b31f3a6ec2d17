/*
 * Receives a server call's outcome: onSuccess with the typed result, or onError with a
 * ServerErrorResult. Both arguments are non-null.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult;

/**
 * サーバ通信の結果を受けるコールバック
 *
 * @param <T> 成功時の結果
 */
public interface ServerCallback<T> {
    void onSuccess(@NonNull T result);

    void onError(@NonNull ServerErrorResult result);
}
