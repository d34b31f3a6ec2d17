/*
 * Holds a transaction ID and a registration challenge, which has its own ID and request string.
 * Every field is nullable.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

/**
 * FIDO 登録要求の取得結果
 */
class GetRegistrationRequestServerResult(
    var transactionID: String? = null,
    var registrationChallenge: RegistrationChallenge? = null
) : JSONServerResult() {

    class RegistrationChallenge(
        var id: String? = null,
        var fidoRegistrationRequest: String? = null
    )
}
