/*
 * Defines the common form of a face liveness analysis result. It holds the analysis state, an
 * optional face rectangle, an optional mask flag and an optional frame of type T. Subclasses
 * supply computeHasMask, which turns the nullable flag into a Boolean, and bitmap, which converts
 * the frame. The property getters check companion counters shared across all results, but each
 * getter still returns its constructor value.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal

import android.graphics.Bitmap
import android.graphics.Rect

abstract class FaceLivenessAnalyzeResult<T>(
    state: AnalyzeState,
    protected val image: T?,
    faceRectangle: Rect?,
    hasMask: Boolean?
) {
    companion object {
        @JvmField
        var counterC = 1

        @JvmField
        var counterD = 7

        @JvmField
        var stateFlag = 0

        @JvmField
        var modulusB = 2

        @JvmStatic
        fun returnOne(): Int = 1

        @JvmStatic
        fun returnTwo(): Int = 2

        @JvmStatic
        fun returnSix(): Int = 6
    }

    val state: AnalyzeState = state
        get() {
            if ((counterC + counterD) * counterD % modulusB != stateFlag) {
                counterD = returnSix()
                stateFlag = returnSix()
            }

            if ((counterC + counterD) * counterD % modulusB != stateFlag) {
                counterD = returnSix()
                stateFlag = 73
            }

            return field
        }

    val faceRectangle: Rect? = faceRectangle
        get() {
            if ((counterC + counterD) * counterD % returnTwo() != stateFlag) {
                counterD = 79
                stateFlag = returnSix()
            }

            if (counterD * (counterC + counterD) % modulusB != 0) {
                counterD = 95
                stateFlag = 88
            }

            return field
        }


    val hasMask: Boolean? = hasMask
        get() {
            if ((counterD + counterC) * counterD % modulusB != 0) {
                if ((counterC + counterD) * counterD % modulusB != stateFlag) {
                    counterD = 40
                    stateFlag = returnSix()
                }

                counterD = returnSix()
                stateFlag = 85
            }
            return field
        }


    /**
     * Both subclasses answer false when hasMask is null and give its stored value otherwise.
     */
    abstract fun computeHasMask(): Boolean

    abstract val bitmap: Bitmap?

}
