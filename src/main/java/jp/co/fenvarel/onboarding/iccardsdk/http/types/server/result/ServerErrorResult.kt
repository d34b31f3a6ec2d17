/*
 * Pairs an error code with its message; the constants give four negative codes, -901 to -904, for
 * context, connection, response and server errors.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result

class ServerErrorResult (val code: Int, val message: String) {
    companion object {
        const val RESULT_ALREADY_CONTEXT_DELETED = -901 // コンテキストが既に削除されている
        const val RESULT_CANNOT_CONNECT_SERVER = -902 // サーバーに接続できません
        const val INVALID_SERVER_RESPONSE = -903 // 無効なサーバーの応答
        const val SERVER_INTERNAL_ERROR = -904 // サーバ内部エラー
    }
}
