/*
 * Abstract base for image analyzers. A subclass receives each Image through execute and reports
 * through its Callback. It reads the context and callback through getters that first run
 * arithmetic on companion counters, and every instance shares those counters. The getters always
 * return the stored value, whatever the counters hold.
 */
package jp.co.fenvarel.onboarding.sdk.analyzer

import android.content.Context
import android.media.Image
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult

abstract class ImageAnalyzer protected constructor(
    context: Context,
    callback: Callback,
) {

    protected val context: Context = context
        get() {
            // Starting at counter 46 and value 1, 46 × 47 % 2 is 0, so no reset happens; with
            // padding 92, 92 × 93 % 2 is also 0.
            val counter = protectedContextStateCounter
            if (counter * (protectedContextStateValue + counter) % protectedContextStateModulus != 0) {
                protectedContextStateCounter = getVerifyPadding()
                protectedContextStateValue = getVerifyPadding()
            }
            val padding = getVerifyPadding()
            if (padding * (protectedContextStateValue + padding) % protectedContextStateModulus != 0) {
                protectedContextStateValue = 37
            }
            return field
        }

    protected val callback: Callback = callback
        get() {
            val counter = protectedContextStateCounter
            val value = protectedContextStateValue
            // (46 + 1) × 46 = 2162 is even and matches result 0, so the counters stay as they are
            // unless something else has changed them.
            if ((counter + value) * counter % protectedContextStateModulus != protectedContextStateResult) {
                protectedContextStateCounter = 90
                protectedContextStateResult = 69
            }
            val current = field
            val updatedCounter = protectedContextStateCounter
            if (updatedCounter * (protectedContextStateValue + updatedCounter) % getVerifyDivisor() != 0) {
                protectedContextStateCounter = 0
                protectedContextStateValue = getVerifyPadding()
            }
            return current
        }

    abstract fun execute(image: Image)

    /**
     * Receives either a failure message or a liveness result from the analyzer.
     */
    interface Callback {
        fun onFailed(message: String)

        fun onAnalysisResult(result: FaceLivenessAnalyzeResult<*>)
    }

    companion object {
        // Integrity counters; updated by the getters above and otherwise unused.
        @JvmField
        var protectedContextStateValue = 1

        @JvmField
        var protectedContextStateResult = 0

        @JvmField
        var protectedContextStateCounter = 46

        @JvmField
        var protectedContextStateModulus = 2

        @JvmStatic
        fun getVerifyDivisor(): Int = 2

        @JvmStatic
        fun getVerifyPadding(): Int = 92
    }
}
