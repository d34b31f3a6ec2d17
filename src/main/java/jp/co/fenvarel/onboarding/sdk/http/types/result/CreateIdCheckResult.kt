/*
 * Holds the ID check ID taken from a server result; it is read with !! at construction, so a null
 * ID throws there, and each later read also checks and may reset shared companion counters.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.CreateIdCheckServerResult

class CreateIdCheckResult(
    result: CreateIdCheckServerResult
) {
    companion object {
        // Counters that reading idCheckId updates as a side effect
        @JvmField
        var guardOffset = 1

        @JvmField
        var guardSeed = 98

        @JvmField
        var guardModulus = 2

        @JvmStatic
        fun guardReset(): Int = 78

        @JvmStatic
        fun expectedRemainder(): Int = 0
    }

    /**
     * ID Check results ID
     */
    val idCheckId: String = result.idcheckID!!
        get() {
            val seed = guardSeed
            // With the starting values, (1 + 98) * 98 = 9702 is even, so with modulus 2 the check
            // matches 0 and nothing changes.
            if ((guardOffset + seed) * seed % guardModulus != expectedRemainder()) {
                guardSeed = 49
                guardOffset = 94
                if ((94 + 49) * 49 % guardModulus != expectedRemainder()) {
                    guardSeed = guardReset()
                    guardOffset = guardReset()
                }
            }
            return field
        }

}
