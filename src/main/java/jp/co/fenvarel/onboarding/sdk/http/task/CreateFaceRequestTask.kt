/*
 * Sends a CreateFaceRequestServerRequest as a POST through ServerErrorHandleablePostTask and wraps
 * the parsed CreateFaceRequestServerResult in a CreateFaceRequestResult for
 * CreateFaceRequestCallback. Unlike AddFacesTask, it keeps the base success test and the base Gson
 * builder.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import android.content.Context
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateFaceRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateFaceRequestResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateFaceRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.CreateFaceRequestServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

class CreateFaceRequestTask(
    context: Context,
    request: CreateFaceRequestServerRequest,
    callback: CreateFaceRequestCallback
) : ServerErrorHandleablePostTask<CreateFaceRequestServerRequest, CreateFaceRequestCallback, CreateFaceRequestResult, CreateFaceRequestServerResult>(
    context, request, callback
) {

    override fun getServerResultClass(): Class<CreateFaceRequestServerResult> {
        return CreateFaceRequestServerResult::class.java
    }

    override fun getCommand(context: Context): String {
        // Reads the command name from a string resource, so it can differ by build or
        // configuration without code changes.
        return context.getString(R.string.create_submit_face_command)
    }

    override fun createCallbackResult(result: ServerCommunicateTaskResult<CreateFaceRequestServerResult>): CreateFaceRequestResult {
        // Throws NullPointerException if serverResult is null.
        val serverResult = result.serverResult!!
        return CreateFaceRequestResult(serverResult)
    }
}
