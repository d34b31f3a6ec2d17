/*
 * Copies the transaction ID, the challenge id and the FIDO registration request out of the server
 * result at construction, and throws if any of them is null.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.GetRegistrationRequestServerResult

class GetRegistrationRequestResult(private val source: GetRegistrationRequestServerResult) {
    val transactionId: String = source.transactionID!!
    val id: String = source.registrationChallenge!!.id!!
    val fidoRegistrationRequest: String = source.registrationChallenge!!.fidoRegistrationRequest!!
}
