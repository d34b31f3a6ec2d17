/*
 * Carries a nullable idcheckID string on top of JSONServerResult, null by default.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

class CreateIdCheckServerResult(
    var idcheckID: String? = null
): JSONServerResult() {

}
