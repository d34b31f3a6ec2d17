package jp.co.fenvarel.onboarding.sdk.http.types.server.result

/**
 * 顔画像の削除結果
 */
class DeleteFaceServerResult : JSONServerResult()
