/*
 * Carries a nullable faceID string on top of JSONServerResult, null by default.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

class AddFacesServerResult(
    var faceID: String? = null
): JSONServerResult() {
}
