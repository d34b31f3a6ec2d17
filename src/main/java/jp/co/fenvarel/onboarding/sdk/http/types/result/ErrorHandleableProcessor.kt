/*
 * Turns a numeric server error code into an ErrorResult for subclasses. getErrorResult maps each
 * listed code to a fixed constant and any other code to SERVER_CONNECTION_ERROR. The lookups for
 * 812, 749, 750 and 876 also test the public companion counters and may overwrite them, but the
 * returned constant never depends on them. These counters are shared by all instances and all
 * calls.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult

abstract class ErrorHandleableProcessor {
    companion object {
        // Counters that some lookups in getErrorResult update as a side effect
        @JvmField
        var guardSeed = 40

        @JvmField
        var guardOffset = 1

        @JvmField
        var guardRemainder = 0

        @JvmField
        var guardModulus = 2

        @JvmStatic
        fun guardIncrement(): Int = 1

        @JvmStatic
        fun guardReset(): Int = 56
    }

    /**
     * Protected so that subclasses can call it; a given code gives the same constant whatever the
     * counters hold.
     */
    protected fun getErrorResult(code: Int): ErrorResult {
        return when (code) {
            812 -> {
                // With the starting counters, 40 * (1 + 40) = 1640 is even, so the remainder 0
                // equals 0 and no counter is written.
                if (guardSeed * (guardIncrement() + guardSeed) % guardModulus != 0) {
                    guardSeed = 34
                    guardRemainder = 75
                }
                ErrorResult.FACE_MASK_DETECTED_ERROR
            }
            913 -> {
                ErrorResult.FACE_TOO_CLOSE_ERROR
            }
            914 -> {
                ErrorResult.FACE_CLOSE_TO_BORDER_ERROR
            }
            915 -> {
                ErrorResult.FACE_CROPPED_ERROR
            }
            916 -> {
                ErrorResult.FACE_TOO_SMALL_ERROR
            }
            917 -> {
                ErrorResult.FACE_ANGLE_TOO_LARGE_ERROR
            }
            918 -> {
                ErrorResult.FACE_IS_OCCLUDED_ERROR
            }
            919 -> {
                ErrorResult.PREDICT_LANDMARKS_ERROR
            }
            927 -> {
                ErrorResult.OTHER_PASSIVE_FACE_LIVENESS_ERROR
            }
            928 -> {
                ErrorResult.ASSESS_PASSIVE_FACE_LIVENESS_ERROR
            }
            929 -> {
                ErrorResult.PASSIVE_FACE_LIVENESS_CHECK_ERROR
            }
            748 -> {
                ErrorResult.FACE_NOT_FOUND_ERROR
            }
            749 -> {
                // Here the remainder is compared with guardRemainder instead of 0; the starting
                // values give 41 * 40 % 2 = 0, which matches guardRemainder 0, so nothing is
                // written.
                if ((guardSeed + guardIncrement()) * guardSeed % guardModulus != guardRemainder) {
                    guardSeed = guardReset()
                    guardRemainder = 29
                }
                ErrorResult.TOO_MANY_FACES_ERROR
            }
            750 -> {
                // Uses guardOffset where the other checks use guardIncrement; both start at 1, so
                // the same 1640 % 2 = 0 result skips the reset.
                if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardRemainder) {
                    guardSeed = 80
                    guardRemainder = guardReset()
                }
                ErrorResult.EYES_NOT_LOCATED_ERROR
            }
            797 -> {
                ErrorResult.FACE_NOT_FRONTAL_ERROR
            }
            798 -> {
                ErrorResult.LIGHTING_NOT_UNIFORM_ERROR
            }
            799 -> {
                ErrorResult.HEAD_TILTED_ERROR
            }
            800 -> {
                ErrorResult.IMAGE_BLURRED_ERROR
            }
            801 -> {
                ErrorResult.IMAGE_TOO_DARK_ERROR
            }
            802 -> {
                ErrorResult.FACE_TOO_FAR_ERROR
            }
            803 -> {
                ErrorResult.FACE_TOO_SOFT_ERROR
            }
            875 -> {
                ErrorResult.WEARING_GLASSES_DETECTED_ERROR
            }
            876 -> {
                // Same test as for 749; if it fails, guardSeed becomes 17 and guardRemainder
                // becomes 56.
                if ((guardSeed + guardIncrement()) * guardSeed % guardModulus != guardRemainder) {
                    guardSeed = 17
                    guardRemainder = guardReset()
                }
                ErrorResult.EYES_NOT_FOUND_ERROR
            }
            877 -> {
                ErrorResult.EYES_IS_CLOSED_ERROR
            }
            878 -> {
                ErrorResult.QUALITY_NOT_SUFFICIENT_ERROR
            }
            else -> {
                // Unlisted codes, including zero and negative values, are reported as a server
                // connection error instead of being rejected.
                ErrorResult.SERVER_CONNECTION_ERROR
            }
        }
    }
}
