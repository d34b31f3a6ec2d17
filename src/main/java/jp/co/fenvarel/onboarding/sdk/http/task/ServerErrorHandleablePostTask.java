/*
 * POST task that turns a response with a success HTTP status but a parsed body that reports
 * failure into an error result. It only post-processes the parent's parsing of success responses,
 * so ServerPostTask's sending path is unchanged. SERVER_RESULT must be a JSONServerResult so that
 * an error code and message can be read from it.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.JSONServerResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult;

/**
 * エラーハンドリング対応のPOSTタスククラス
 * (HTTP としては成功でも、結果が失敗ならエラーコードとメッセージをエラーにします)
 */
public abstract class ServerErrorHandleablePostTask<
        REQUEST extends ServerRequest,
        CALLBACK extends ServerCallback<CALLBACK_SUCCESS>,
        CALLBACK_SUCCESS,
        SERVER_RESULT extends JSONServerResult> extends ServerPostTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT> {

    public ServerErrorHandleablePostTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
        super(context, request, callback);
    }

    @NonNull
    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> getOkHttpResponseTaskResult(@NonNull HttpResponse response, @NonNull Class<SERVER_RESULT> resultClass) {
        final ServerCommunicateTaskResult<SERVER_RESULT> result = super.getOkHttpResponseTaskResult(response, resultClass);
        // Results already marked successful, or already carrying an error, are returned untouched.
        if (result.isSuccess() || result.getError() != null) {
            return result;
        }
        final SERVER_RESULT serverResult = result.getServerResult();
        // The code and the message come from the parsed body, so this path expects a non-null
        // server result.
        result.setError(new ServerErrorResult(serverResult.getErrorCodeInt(), serverResult.getErrorMessage()));
        return result;
    }
}
