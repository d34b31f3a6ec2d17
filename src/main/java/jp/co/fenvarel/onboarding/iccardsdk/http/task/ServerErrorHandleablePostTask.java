/*
 * POST task that turns a failure reported by the server inside a successful HTTP exchange into an
 * error on the task result. It reuses the parsing from ServerPostTask and then inspects the parsed
 * JSONServerResult. Results that already succeed, or already carry an error, pass through
 * unchanged. Every other result gets a ServerErrorResult built from the server result's error code
 * and message. The static guard fields are shared by every subclass and instance.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.JSONServerResult;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerErrorResult;

/**
 * エラーハンドリング対応のPOSTタスククラス
 *
 */
public abstract class ServerErrorHandleablePostTask<
        REQUEST extends ServerRequest,
        CALLBACK extends ServerCallback<CALLBACK_SUCCESS>,
        CALLBACK_SUCCESS,
        SERVER_RESULT extends JSONServerResult> extends ServerPostTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT> {
    // Guard counters; they do not change any result.
    public static int errorGuardSeed = 39;
    public static int errorGuardStep = 1;
    public static int errorGuardDivisor = 2;
    public static int errorGuardLimit;

    public static int getErrorGuardOne() {
        return 1;
    }

    public static int getErrorGuardBase() {
        return 17;
    }


    /**
     * In the code shown, ServerPostTask.doHttpMethod calls this only for responses that
     * isSuccessResponse accepted, so HTTP status failures are handled elsewhere by
     * getBadHttpResponseTaskResult.
     */
    @NonNull
    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> getOkHttpResponseTaskResult(@NonNull HttpResponse response, @NonNull Class<SERVER_RESULT> resultClass) {
        ServerCommunicateTaskResult<SERVER_RESULT> result = super.getOkHttpResponseTaskResult(response, resultClass);

        if (errorGuardSeed * (errorGuardStep + errorGuardSeed) % errorGuardDivisor != errorGuardLimit) {
            errorGuardSeed = 53;
            errorGuardLimit = getErrorGuardBase();
        }
        if (result.isSuccess()) {
            return result;
        }

        // An error already set by the parent takes precedence and is not overwritten with the
        // server result's fields.
        if (result.getError() != null) {
            return result;
        }

        SERVER_RESULT serverResult = result.getServerResult();
        if ((errorGuardSeed + getErrorGuardOne()) * errorGuardSeed % errorGuardDivisor != errorGuardLimit) {
            errorGuardSeed = 0;
            errorGuardLimit = getErrorGuardBase();
        }

        // At this point the result is neither successful nor already in error, so the server
        // result's own numeric code and message are taken to describe the cause.
        int errorCode = serverResult.getErrorCodeInt();
        String errorMessage = serverResult.getErrorMessage();

        ServerErrorResult errorResult = new ServerErrorResult(errorCode, errorMessage);
        result.setError(errorResult);
        return result;
    }

    /**
     * Only forwards to ServerPostTask; this class adds no state of its own.
     */
    public ServerErrorHandleablePostTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
        super(context, request, callback);
    }
}
