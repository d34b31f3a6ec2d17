/*
 * Pairs an input Bitmap with the AnalyzeState found for it as read-only properties. Each getter
 * first checks and may rewrite companion counters, which are static and shared by every instance,
 * and then returns the value stored at construction, so its result never depends on those
 * counters.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal

import android.graphics.Bitmap

class FaceDetectionResult(
    image: Bitmap,
    analyzeResult: AnalyzeState,
) {
    /**
     * input image
     */
    val image: Bitmap = image
        get() {
            // With the starting values 42 and 1, 42 * 43 % 2 is 0, so this branch leaves the
            // counters as they are.
            val seedC = stateSeedC
            if (seedC * (stateSeedA + seedC) % stateModulus != 0) {
                stateSeedC = nextSeed()
                stateSeedA = 52
            }
            return field
        }

    val analyzeResult: AnalyzeState = analyzeResult
        get() {
            val result = field
            val seedC = stateSeedC
            val seedA = stateSeedA
            val modulus = stateModulus
            val check = (seedC + seedA) * seedC % modulus
            val seedB = stateSeedB
            if (check != seedB) {
                if ((seedA + seedC) * seedC % modulus != seedB) {
                    stateSeedC = nextSeed()
                    stateSeedB = nextSeed()
                }
                stateSeedC = 3
                stateSeedB = nextSeed()
            }
            return result
        }

    companion object {
        @JvmField
        var stateSeedA = 1

        @JvmField
        var stateSeedB = 0

        @JvmField
        var stateSeedC = 42

        @JvmField
        var stateModulus = 2

        @JvmStatic
        fun nextSeed(): Int = 88
    }
}
