/*
 * Specializes the check-code verification task for the MN request, callback and result types. It
 * supplies three things: the server result class, a command string read from resources, and a
 * callback result that is built without reading the server reply.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task

import android.content.Context

import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdMNCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdMNResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdMNServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerCommunicateTaskResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.VerifyChkCdMNServerResult

class VerifyChkCdMNTask(
    context: Context,
    request: VerifyChkCdMNServerRequest,
    callback: VerifyChkCdMNCallback
)
    :
    VerifyChkCdTask<VerifyChkCdMNServerRequest, VerifyChkCdMNCallback, VerifyChkCdMNResult, VerifyChkCdMNServerResult>(
        context, request, callback
    ) {

    /**
     * Class token matching the SERVER_RESULT type argument given to VerifyChkCdTask in the class
     * header.
     */
    override fun getServerResultClass(): Class<VerifyChkCdMNServerResult> {
        return VerifyChkCdMNServerResult::class.java
    }

    /**
     * The server result parameter is ignored, so each call yields a fresh VerifyChkCdMNResult with
     * no data taken from the response.
     */
    override fun createCallbackResult(result: ServerCommunicateTaskResult<VerifyChkCdMNServerResult>): VerifyChkCdMNResult {
        return VerifyChkCdMNResult()
    }

    /**
     * Reads the command from the string resources of the context passed to this call.
     */
    override fun getCommand(context: Context): String {
        return context.getString(R.string.mn_check_code_command)
    }
}
