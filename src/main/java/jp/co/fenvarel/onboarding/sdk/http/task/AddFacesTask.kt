/*
 * Sends an AddFacesServerRequest as a POST through ServerErrorHandleablePostTask and wraps the
 * parsed AddFacesServerResult in an AddFacesResult for AddFacesCallback. The overrides give the
 * base task the command name, the class to parse into, a wider success test and the Gson settings.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import android.content.Context
import com.google.gson.GsonBuilder
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.AddFacesCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.AddFacesServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.AddFacesServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

class AddFacesTask(
    context: Context,
    request: AddFacesServerRequest,
    callback: AddFacesCallback
) : ServerErrorHandleablePostTask<AddFacesServerRequest, AddFacesCallback, AddFacesResult, AddFacesServerResult>(
    context, request, callback
) {

    override fun getServerResultClass(): Class<AddFacesServerResult> {
        return AddFacesServerResult::class.java
    }

    override fun isSuccessResponse(code: Int): Boolean {
        // 400 (Bad Request) も成功レスポンスとして扱う
        if (code == 400) {
            return true
        }
        return super.isSuccessResponse(code)
    }

    override fun getCommand(context: Context): String {
        return context.getString(R.string.create_face_command)
    }

    override fun createCallbackResult(result: ServerCommunicateTaskResult<AddFacesServerResult>): AddFacesResult {
        // Throws NullPointerException if serverResult is null. Because a 400 also counts as
        // success here, a 400 body has to parse into AddFacesServerResult.
        val serverResult = result.serverResult!!
        return AddFacesResult(serverResult)
    }

    override fun createGsonBuilder(): GsonBuilder {
        return super.createGsonBuilder().disableHtmlEscaping()
    }
}
