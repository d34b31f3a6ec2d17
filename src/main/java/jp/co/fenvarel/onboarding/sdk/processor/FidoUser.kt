package jp.co.fenvarel.onboarding.sdk.processor

import java.io.Serializable

/**
 * サーバーで作成した FIDO ユーザー (ユーザー ID と FIDO 登録要求)
 */
class FidoUser(
    val id: String,
    val transactionId: String,
    val fidoRegistrationRequest: String
) : Serializable
