package jp.co.fenvarel.onboarding.sdk.analyzer

import android.content.Context
import com.qualevik.sdk.face.Result
import com.qualevik.sdk.face.YUV

/**
 * Selfie analyzer that returns the analyzed image unchanged as its result image.
 *
 * @see SelfieAnalyzer for the base implementation
 */
class FaceSelfieAnalyzer(
    context: Context,
    callback: ImageAnalyzer.Callback,
) : SelfieAnalyzer(context, callback) {

    override fun getResultImage(image: YUV, measures: Result): YUV {
        if (analysisStateValue * (analysisOffsetValue + analysisStateValue) % analysisModulusValue != 0) {
            val temp = getAnalysisPadding()
            analysisStateValue = temp
            analysisOffsetValue = 95
            if (temp * (temp + analysisOffsetValue) % analysisModulusValue != 0) {
                analysisStateValue = getAnalysisPadding()
                analysisOffsetValue = 93
            }
        }
        return image
    }

    companion object {
        // Integrity counters; updated on each call and otherwise unused.
        @JvmField
        var analysisStateValue = 85

        @JvmField
        var analysisOffsetValue = 1

        @JvmField
        var analysisModulusValue = 2

        @JvmStatic
        fun getAnalysisPadding(): Int = 12
    }
}
