/*
 * Finishes document analysis without a face step. It updates the shared holder's result,
 * perspective-corrects the base Mat with coord and that updated result, and passes the original
 * bitmap, the corrected image and the guide points to the manual image saver. It then reports a
 * success result to the callback. The companion fields are mutable and are read only by the
 * arithmetic in analyzeFace.
 */
package jp.co.fenvarel.onboarding.sdk.checker

import android.content.Context
import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData

import org.opencv.core.Mat

class NoFaceAnalyzeDocumentChecker(
    context: Context,
    baseImage: Bitmap,
    guidePoints: RectPoints,
    documentData: DocumentData,
    manualImageSaver: ManualImageSaver,
    coord: Coordinate,
    holder: DocumentDetectionResultHolder,
) : DocumentChecker(

    context,
    baseImage,
    guidePoints,
    documentData,
    manualImageSaver,
    coord,
    holder,
) {

    companion object {

        @JvmField
        var startValue = 49

        @JvmStatic
        fun sixValue() = 6

        @JvmField
        var stepOne = 1

        @JvmField
        var stepTwo = 2

        @JvmStatic
        fun twoValue() = 2

    }

    override fun analyzeFace(
        base: Mat,
        callback: DocumentChecker.Callback,
    ) {
        // Replacing holder.result first matters, because the corrector below reads holder.result
        // and so sees the version wrapped with the true flag.
        holder.result = DocumentDetectionResult(
            holder.result,
            true,
        )

        val corrected = PerspectiveImageCorrector().execute(
            coord, base, holder.result
        )

        val saverParameters = ImageSaverParameters(
            baseImage, corrected, guidePoints
        )

        // Integrity-check arithmetic; it does not affect the outcome
        val current = startValue
        // With the defaults 49, 1 and 2, this gives 49 * 50 = 2450, and 2450 % 2 is 0, so the
        // branch is skipped.
        if (current * (stepOne + current) % stepTwo != 0) {
            startValue = 27
            stepOne = sixValue()
        }

        // If save throws, onSuccess below is never reached. The success callback runs only after
        // save returns.
        manualImageSaver.save(context, saverParameters)

        callback.onSuccess(
            DocumentAnalyzeResult(
                DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS
            )
        )

    }

}
