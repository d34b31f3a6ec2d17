/*
 * Implements the liveness result for a YUV frame from the face SDK, and mirrors the Image variant.
 * A missing mask flag becomes false. The bitmap comes from the frame's own toBitmap, or is null
 * when no frame is held. These members update companion counters shared across instances, and
 * those counters don't change what the members return.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal

import android.graphics.Bitmap
import android.graphics.Rect
import com.qualevik.sdk.face.YUV

internal class FaceLivenessAnalyzeYUVResult(
    state: AnalyzeState,
    yuv: YUV? = null,
    faceRectangle: Rect? = null,
    hasMask: Boolean? = null
) : FaceLivenessAnalyzeResult<YUV>(state, yuv, faceRectangle, hasMask) {

    companion object {
        @JvmField
        var counterE = 92

        @JvmField
        var counterF = 1

        @JvmField
        var stateFlagB = 0

        @JvmField
        var modulusC = 2

        @JvmStatic
        fun returnOneYuv(): Int = 1

        @JvmStatic
        fun returnThirtyTwoYuv(): Int = 32

        @JvmStatic
        fun returnTwoYuv(): Int = 2
    }

    override fun computeHasMask(): Boolean {
        if ((counterE + returnOneYuv()) * counterE % modulusC != stateFlagB) {
            counterE = 77
            stateFlagB = 1
        }

        return if (hasMask == null) {
            if (counterE * (counterF + counterE) % returnTwoYuv() != 0) {
                counterE = 81
                stateFlagB = 23
            }
            false
        } else {
            hasMask!!
        }
    }

    override val bitmap: Bitmap?
        get() {
            // let runs only for a non-null frame, so a missing frame yields null without calling
            // toBitmap.
            return image?.let {
                if (counterE * (counterF + counterE) % modulusC != 0) {
                    counterE = returnThirtyTwoYuv()
                    counterF = 95
                    if ((counterE + counterF) * counterE % modulusC != stateFlagB) {
                        counterE = returnThirtyTwoYuv()
                        stateFlagB = 40
                    }
                }
                it.toBitmap()
            }
        }

}
