/*
 * Deletes a face record by sending a DeleteFaceServerRequest through ServerDeleteTask, which does
 * the generic request handling. This class supplies three things: the class that the reply is
 * parsed into, the command read from a string resource, and the wrapping of the parsed reply into
 * DeleteFaceResult.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import android.content.Context

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.DeleteFaceCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.DeleteFaceResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.DeleteFaceServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.DeleteFaceServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

/**
 * 顔画像 (照合用データ) の削除タスク。顔画像のリソースへ DELETE を送ります。
 */
internal class DeleteFaceTask(
    context: Context,
    request: DeleteFaceServerRequest,
    callback: DeleteFaceCallback
) : ServerDeleteTask<DeleteFaceServerRequest, DeleteFaceCallback, DeleteFaceResult, DeleteFaceServerResult>(
    context, request, callback
) {
    override fun getServerResultClass(): Class<DeleteFaceServerResult> = DeleteFaceServerResult::class.java

    override fun getCommand(context: Context): String = context.getString(R.string.create_face_command)

    /**
     * The !! requires a parsed server result; a null one throws NullPointerException instead of
     * producing a DeleteFaceResult.
     */
    override fun createCallbackResult(result: ServerCommunicateTaskResult<DeleteFaceServerResult>): DeleteFaceResult =
        DeleteFaceResult(result.serverResult!!)
}
