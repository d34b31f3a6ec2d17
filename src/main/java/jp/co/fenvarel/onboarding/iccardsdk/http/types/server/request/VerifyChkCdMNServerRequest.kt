/*
 * Wraps a key and the two byte arrays of a MyNumberAllDataResult in an ICCServerRequest, holding
 * both as Base64 strings.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request

import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult

class VerifyChkCdMNServerRequest private constructor (
    key: String,
    private val cardFaceInfo: String,
    private val cardFaceInfoCert: String
): ICCServerRequest (key) {
    companion object {
        @JvmStatic
        fun create (key: String, result: MyNumberAllDataResult): VerifyChkCdMNServerRequest {
            // This is the only way to build the request, since the constructor is private; data1
            // becomes cardFaceInfo and data2 becomes cardFaceInfoCert.
            return VerifyChkCdMNServerRequest (
                key,
                ICCServerRequest.byteArrayToBase64 (result.data1),
                ICCServerRequest.byteArrayToBase64 (result.data2)
            )
        }
    }
}
