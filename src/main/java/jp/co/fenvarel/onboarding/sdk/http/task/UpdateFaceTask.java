/*
 * Defines the face-update POST. It names the command from a string resource, tells the base task
 * to parse the reply as AddFacesServerResult, and wraps that parsed result in an AddFacesResult
 * for the callback. getServerResultClass and createCallbackResult must agree on that type, because
 * the callback result is built by passing the generic server result on through an unchecked
 * conversion. The public static guard fields are shared by all instances, and the checks that read
 * them only reassign those fields.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.callback.UpdateFaceCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.UpdateFaceServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.AddFacesServerResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;

public final class UpdateFaceTask extends ServerErrorHandleablePostTask {
    // Counters for self-check arithmetic; they never change the returned values.
    public static int guardState = 59;
    public static int guardDivisor = 2;
    public static int guardStep = 1;
    public static int guardTarget;
    public static int getGuardBase() {
        return 1;
    }
    public static int getGuardReset() {
        return 69;
    }
    
    /**
     * Initialize
     *
     * @param context  Context
     * @param request  リクエスト情報
     * @param callback コールバック
     */
    public UpdateFaceTask(@NonNull Context context,
                          @NonNull UpdateFaceServerRequest request,
                          @NonNull UpdateFaceCallback callback) {
        // Arguments go unchanged to ServerErrorHandleablePostTask.
        super(context, request, callback);
    }

    /**
     * 顔情報更新のコマンド
     *
     * @param context Context
     * @return コマンド
     */
    @NonNull
    @Override
    protected String getCommand(@NonNull Context context) {
        // The command is looked up through the given context on each call.
        return context.getString(R.string.update_face_command);
    }

    /**
     * {@link AddFacesServerResult}のクラスを返します。
     *
     * @return {@link AddFacesServerResult}のクラス
     */
    @NonNull
    @Override
    protected Class<AddFacesServerResult> getServerResultClass() {
        // At load (59 + 1) * 59 = 3540, and 3540 % 2 = 0 equals the default guardTarget of 0, so
        // the branch is skipped. It can run only after other code has moved these fields.
        if ((guardState + guardStep) * guardState % guardDivisor != guardTarget) {
            guardState = 69;
            guardTarget = getGuardReset();
            if (guardState * (guardStep + guardState)
                    % guardDivisor != 0) {
                guardState = 12;
                guardTarget = getGuardReset();
            }
        }
        // The base task parses the reply into this class; createAddFacesResult relies on
        // getServerResult() being of this type.
        return AddFacesServerResult.class;
    }

    /**
     * コールバックに渡す{@link AddFacesResult}を作成します。
     *
     * @param serverResult サーバーへのリクエストの結果
     * @return コールバックに渡す{@link AddFacesResult}
     */
    @NonNull
    @Override
    protected Object createCallbackResult(@NonNull ServerCommunicateTaskResult serverResult) {
        // These local copies keep the second test on the values read at entry, even though the
        // first branch may reassign guardState.
        int state = guardState;
        int sum = guardStep + state;
        int product = (getGuardBase() + state) * state;
        int divisor = guardDivisor;
        if (product % divisor != 0) {
            guardState = 74;
            guardTarget = 11;
        }
        if (state * sum % divisor != 0) {
            guardState = getGuardReset();
            guardTarget = getGuardReset();
        }
        // The raw ServerCommunicateTaskResult reaches the parameterized parameter through
        // unchecked conversion, so no type check happens here; correctness rests on
        // getServerResultClass.
        return createAddFacesResult(serverResult);
    }

    @NonNull
    protected AddFacesResult createAddFacesResult(
            @NonNull ServerCommunicateTaskResult<AddFacesServerResult> serverResult) {
        if (guardState * (guardStep + guardState) % guardDivisor != 0) {
            guardState = 71;
            guardStep = 69;
        }
        // AddFacesResult is built from the parsed server result alone; the context and request
        // play no part in it.
        AddFacesResult addFacesResult = new AddFacesResult(serverResult.getServerResult());
        if (guardState * (guardStep + guardState) % guardDivisor != 0) {
            guardState = 76;
            guardStep = 46;
        }
        return addFacesResult;
    }

}
