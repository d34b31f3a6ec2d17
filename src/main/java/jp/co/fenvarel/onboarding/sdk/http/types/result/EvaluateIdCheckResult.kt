/*
 * Turns a server ID-check evaluation response into a VerificationResults wrapper, built once when
 * the object is constructed. Each item with a face claim gets a VerificationType from its subtype
 * and is paired with its result and score. Items without a face claim are skipped silently, and
 * those with an unrecognised subtype are logged and skipped.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.StringDecoder

import com.google.common.collect.ImmutableList

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.EvaluateIdCheckServerResult
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.SubType
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResult
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationType

class EvaluateIdCheckResult(private val source: EvaluateIdCheckServerResult) {

    /**
     * This is computed during construction, so a null response, results or items list makes the
     * constructor throw NullPointerException.
     */
    val verificationResults: VerificationResults = createVerificationResults()

    private fun createVerificationResults(): VerificationResults {
        val builder = ImmutableList.builder<VerificationResult>()

        for (item in source.evaluationResponse!!.results!!.items!!) {
            // Items with an unknown subtype are logged and skipped
            val verificationType: VerificationType
            // Only the subtype lookup is guarded here: a null subtype throws NullPointerException,
            // which this catch does not handle.
            try {
                if (item.claimFace == null) {
                    continue
                }
                verificationType = getVerificationType(item.claimFace!!.subtype!!)
            } catch (e: IllegalArgumentException) {
                logger.error(
                    StringDecoder.decode(
                        "",
                        (KeyProviderI.key() xor 0x3208d1ca).toChar(),
                        (KeyProviderI.key() xor 0x3208d1ce).toChar()
                    ), e
                )
                continue
            }
            // A null result or score ends the whole conversion rather than skipping this item.
            val verificationResult = VerificationResult(
                verificationType, item.result!!, item.score!!
            )
            builder.add(verificationResult)
        }

        val results = builder.build()
        return VerificationResults(results)
    }

    /**
     * DOCUMENT_FACE1 maps to DOC_FRONT and DOCUMENT_FACE2 to DOC_TILTED, matched exactly against
     * the enum names. Any other value, such as "face1", throws with the subtype placed at the
     * start of the message.
     */
    private fun getVerificationType(subtype: String): VerificationType {
        val result: VerificationType
        if (subtype == SubType.DOCUMENT_FACE1.name) {
            result = VerificationType.DOC_FRONT
        } else if (subtype == SubType.DOCUMENT_FACE2.name) {
            result = VerificationType.DOC_TILTED
        } else {
            throw IllegalArgumentException(
                subtype + StringDecoder.decode(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc90a6.toInt()).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bfd.toInt()).toChar()
                )
            )
        }

        return result
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(EvaluateIdCheckResult::class.java)
    }

}
