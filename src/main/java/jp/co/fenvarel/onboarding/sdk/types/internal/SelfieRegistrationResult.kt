/*
 * Holds a selfie bitmap and a hasMask flag. Each read of image first runs an arithmetic check on
 * counters in the companion object, which all instances share, then returns the stored bitmap
 * unchanged.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal

import android.graphics.Bitmap

class SelfieRegistrationResult constructor(
    image: Bitmap,
    val hasMask: Boolean
) {

    val image: Bitmap = image
        get() {
            run {
                // 28 * (1 + 28) = 812 and 812 % 2 = 0, which matches lastComputedState's 0. Any n
                // * (n + 1) is even, so with modulusDivisor 2 and unitStep 1 this branch is
                // skipped.
                if (getStateSeed28() * (unitStep + getStateSeed28()) % modulusDivisor != lastComputedState) {
                    lastComputedState = getStateSeed28()
                    if (cachedSizeLimit * (unitStep + cachedSizeLimit) % modulusDivisor != 0) {
                        cachedSizeLimit = 54
                        lastComputedState = getStateSeed28()
                    }
                }
            }
            return field
        }

    companion object {
        // Guard state; only read and written by the opaque checks above.
        private var lastComputedState = 0
        private var modulusDivisor = 2

        private var cachedSizeLimit = 72

        private var unitStep = 1

        private fun getCodeTwo(): Int {
            return 2
        }

        private fun getStateSeed28(): Int {
            return 28
        }
    }
}
