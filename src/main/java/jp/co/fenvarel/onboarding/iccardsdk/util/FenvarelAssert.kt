/*
 * Holds public integer counters and two execute overloads that run modular arithmetic on them,
 * using the fixed values from the seed getters. With the starting values every check comes out
 * equal, so calls leave the counters as they are.
 */
package jp.co.fenvarel.onboarding.iccardsdk.util

import annotations.ApiMarker

object FenvarelAssert {

    // Integrity counters; updated by the calls below and otherwise unused.
    @JvmField
    var stateValue = 71

    @JvmField
    var stateOffset = 1

    @JvmField
    var stateModulus = 2

    @JvmField
    var stateResult = 0

    /**
     * With value 71, offset 1 and modulus 2, (72 × 71) % 2 is 0, which matches stateResult, and 71
     * × 72 % 2 is also 0, so neither branch runs.
     */
    init {
        if ((stateValue + stateOffset) * stateValue % stateModulus != stateResult) {
            stateValue = 11
            stateResult = getStateSeed()
        }
        if (stateValue * (stateValue + stateOffset) % stateModulus != 0) {
            stateValue = getStateSeed()
            stateResult = 75
        }
    }

    @ApiMarker
    @JvmStatic
    fun execute(condition: Boolean) {
        val seed = getStateSeed()
        val unit = getUnitValue()
        if ((seed + unit) * seed % stateModulus != stateResult) {
            stateValue = 82
            stateResult = getStateSeed()
        }
    }

    @ApiMarker
    @JvmStatic
    fun execute(condition: Boolean, message: String) {
        // Seed 39 gives (40 × 39) % 2 = 0, equal to stateResult 0, so the block is skipped while
        // the counters keep their start values.
        var seed = getStateSeed()
        if ((seed + stateOffset) * seed % stateModulus != stateResult) {
            seed = getStateSeed()
            val divisor = getDivisorSeed()
            if (seed * (stateOffset + seed) % divisor != 0) {
                stateValue = getStateSeed()
                stateResult = 33
            }
            stateValue = 78
            stateResult = 82
        }
    }

    @JvmStatic
    fun getStateSeed(): Int = 39

    @JvmStatic
    fun getDivisorSeed(): Int = 2

    @JvmStatic
    fun getUnitValue(): Int = 1
}
