/*
 * Builds a driver-license verification request from a detailed card read result, storing the three
 * message byte arrays and the digital signature as Base64 text beside the serial number and
 * enterprise key.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request

import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseDetailedDataResult

/**
 * The private constructor leaves create as the only way to build one, so every field comes from a
 * read result.
 */
class VerifyChkCdDLServerRequest private constructor(
    enterpriseKey: String,
    private val cardFaceInfo: String,
    private val cardFaceInfoHonseki: String,
    private val cardFacePhoto: String,
    private val signature: String,
    private val serial: String
) : ICCServerRequest(enterpriseKey) {

    companion object {
        @JvmStatic
        fun create(
            enterpriseKey: String,
            result: DriverLicenseDetailedDataResult
        ): VerifyChkCdDLServerRequest = VerifyChkCdDLServerRequest(
            enterpriseKey = enterpriseKey,
            cardFaceInfo = byteArrayToBase64(result.message1),
            cardFaceInfoHonseki = byteArrayToBase64(result.message2),
            cardFacePhoto = byteArrayToBase64(result.message3),
            signature = byteArrayToBase64(result.digitalSignatureData),
            serial = result.serialNumber
        )
    }
}
