package jp.co.fenvarel.onboarding.sdk.http.types.server.request

/**
 * 照合用データ (matchingID に紐づく本人認証と顔画像) を削除するリクエスト
 */
class DeleteFaceServerRequest(
    private val matchingID: String,
    private val idcheckID: String?
) : ServerRequest
