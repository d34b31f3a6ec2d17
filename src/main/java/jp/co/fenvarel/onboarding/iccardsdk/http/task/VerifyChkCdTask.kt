/*
 * Serves as a shared generic base for check-code verification post tasks. It fixes the server name
 * to one string resource and leaves the request, callback, success and server result types open
 * for subclasses.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task

import android.content.Context

import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.ServerCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.ServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.JSONServerResult

abstract class VerifyChkCdTask<REQUEST : ServerRequest, CALLBACK : ServerCallback<CALLBACK_SUCCESS>, CALLBACK_SUCCESS, SERVER_RESULT : JSONServerResult>(
    context: Context,
    request: REQUEST,
    callback: CALLBACK
) :
    ServerErrorHandleablePostTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT>(
        context,
        request,
        callback
    ) {

    /**
     * Resolved from resources through the context argument on every call, so the value follows
     * that context's resource configuration.
     */
    override fun getServerName(context: Context): String {
        return context.getString(R.string.ic_card_server_name)
    }
}
