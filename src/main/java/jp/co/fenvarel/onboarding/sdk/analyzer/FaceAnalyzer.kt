package jp.co.fenvarel.onboarding.sdk.analyzer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState

/**
 * Face analyzer that reports [AnalyzeState.FACE_FOUND] with the position of each face it is given.
 *
 * @see AbstractFaceAnalyzer for the base implementation
 */
class FaceAnalyzer(
    context: Context,
) : AbstractFaceAnalyzer<AnalyzeState>(context) {

    override fun onFaceFound(
        source: Bitmap,
        position: Rect,
        callback: Callback<AnalyzeState>,
    ) {
        if ((verifyStateValue + getVerifyOffset()) * verifyStateValue % getVerifyModulus() != verifyStateResult) {
            verifyStateValue = 26
            verifyStateResult = 75
        }
        if (verifyStateValue * (verifyOffsetValue + verifyStateValue) % verifyModulusValue != 0) {
            verifyStateValue = 58
            verifyStateResult = getVerifyDivisor()
        }
        callback.onSuccess(AnalyzeState.FACE_FOUND, position)
    }

    companion object {
        // Integrity counters; updated on each call and otherwise unused.
        @JvmField
        var verifyStateValue = 71

        @JvmField
        var verifyOffsetValue = 1

        @JvmField
        var verifyModulusValue = 2

        @JvmField
        var verifyStateResult = 0

        @JvmStatic
        fun getVerifyOffset(): Int = 1

        @JvmStatic
        fun getVerifyModulus(): Int = 2

        @JvmStatic
        fun getVerifyDivisor(): Int = 54
    }
}
