/*
 * Adapts a FaceDetectTask outcome to the face analyzer's callback. The task's Bitmap is wrapped as
 * a FaceDetectionResult marked TARGET_FOUND and passed on with the rect kept from construction.
 * Any task error is logged and reported as UNEXPECTED_ERROR. Both paths log through FaceDetector's
 * shared companion logger.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderJ
import decoder.KeyProviderV
import decoder.StringDecoder
import android.graphics.Bitmap
import android.graphics.Rect
import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer
import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceDetectionResult

internal class OnFaceFoundCallback(
    private val callback: AbstractFaceAnalyzer.Callback<FaceDetectionResult>,
    private val rect: Rect
) : FaceDetectTask.Callback<Bitmap> {
    override fun onSuccess(result: Bitmap) {
        FaceDetector.logger.debug(
            StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderV.key() xor 0x1edc7cc2).toChar(),
                (KeyProviderV.key() xor 0x1edc7c26).toChar()
            )
        )
        callback.onSuccess(
            FaceDetectionResult(
                result,
                AnalyzeState.TARGET_FOUND
            ),
            rect
        )
    }

    override fun onError(result: ErrorResult) {
        FaceDetector.logger.error(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyProviderJ.key() xor 0xe9fc9031.toInt()).toChar(),
                (KeyProviderV.key() xor 0x1edc7cb4).toChar(),
                (KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
            )
        )
        // The task's own ErrorResult is dropped here, so the analyzer callback gets
        // UNEXPECTED_ERROR whatever the task reported.
        callback.onError(ErrorResult.UNEXPECTED_ERROR)
    }
}
