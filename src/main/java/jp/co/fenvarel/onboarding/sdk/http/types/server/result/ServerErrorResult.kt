/*
 * Pairs an integer code with a message; the predefined codes here are negative, −901 to −904,
 * unlike the positive CommonServerResult codes.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

internal class ServerErrorResult(
    val code: Int,
    val message: String
) {
    companion object {
        const val RESULT_ALREADY_CONTEXT_DELETED = -901
        const val RESULT_CANNOT_CONNECT_SERVER = -902
        const val INVALID_SERVER_RESPONSE = -903
        const val SERVER_INTERNAL_ERROR = -904
    }
}
