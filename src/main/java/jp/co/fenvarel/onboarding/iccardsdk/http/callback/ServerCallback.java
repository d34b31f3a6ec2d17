/*
 * Callers hand a server call's outcome either to onSuccess as a typed result or to onError as a
 * ServerErrorResult, both declared non-null.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerErrorResult;

/**
 * サーバー通信の結果を受け取るコールバック。
 * @param <SUCCESS> 成功時の結果
 */
public interface ServerCallback<SUCCESS> {
    void onSuccess(@NonNull SUCCESS result);

    void onError(@NonNull ServerErrorResult error);
}
