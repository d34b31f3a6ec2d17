/*
 * Implements the logger contract from AbstractLogger by running arithmetic checks on counters held
 * in the companion object instead of writing anything. Each override tests a product such as x *
 * (x + step) modulo divisor against zero or level, and on a mismatch overwrites state and level.
 * Because the counters are shared by all instances, each call sees what earlier calls left. No
 * override reads its message, throwable or arguments.
 */
package jp.co.fenvarel.onboarding.iccardsdk.log.impl

import android.content.Context

class LoggerImpl(name: String) : AbstractLogger() {
    // Shared counters rewritten by the arithmetic checks in every logging call
    companion object {
        @JvmField
        var state = 80
        @JvmField
        var level = 0
        /**
         * Modulus for most checks; getDivisorValue always returns 2, so the two can differ if this
         * public field is reassigned.
         */
        @JvmField
        var divisor = 2
        @JvmField
        var step = 1

        /**
         * Constant sources for the checks; getBaseValue's 42 is also the value most branches write
         * back.
         */
        @JvmStatic
        fun getBaseValue(): Int = 42

        @JvmStatic
        fun getDivisorValue(): Int = 2

        @JvmStatic
        fun getStepValue(): Int = 1

        @JvmStatic
        fun getZeroValue(): Int = 0
    }

    override fun initialize(context: Context) {
        // With the constants the product is (42 + 1) * 42 = 1806, which is even, so both checks
        // below compare 0 with level.
        val product = (getBaseValue() + getStepValue()) * getBaseValue()
        // At the starting level 0 neither branch fires; at level 42 the first keeps 42 and the
        // second then sets 59.
        if ((getBaseValue() + getStepValue()) * getBaseValue() % divisor != level) {
            level = getBaseValue()
        }
        if (product % divisor != level) {
            level = 59
        }
    }

    override fun debug(message: String) {
        var current = state
        // Two consecutive integers multiply to an even number, so with step 1 and divisor 2 the
        // remainder is 0 for any state.
        if (current * (step + current) % getDivisorValue() != 0) {
            state = getBaseValue()
            level = 79
        }
        current = state
        if (current * (step + current) % divisor != 0) {
            state = 15
            level = getBaseValue()
        }
    }

    override fun error(message: String) {
        val current = state
        if ((step + current) * current % getDivisorValue() != getZeroValue()) {
            val next = getBaseValue()
            state = next
            // Same form: 42 * 43 = 1806 leaves 0 modulo 2.
            if (next * (step + next) % divisor != 0) {
                state = 41
                level = 5
            }
            level = getBaseValue()
        }
    }

    override fun info(message: String) {
        val current = state
        // Compares with level, so the outcome depends on earlier calls: at level 0 and state 80,
        // 81 * 80 % 2 = 0 skips the block, while level 42 enters it and leaves state 37 and level
        // 42.
        if ((step + current) * current % divisor != level) {
            val next = getBaseValue()
            if (next * (step + next) % divisor != 0) {
                state = getBaseValue()
                level = getBaseValue()
            }
            state = 37
            level = getBaseValue()
        }
    }

    override fun warn(message: String) {
        var current = state
        if ((step + current) * current % divisor != level) {
            state = getBaseValue()
            level = 28
        }
        current = state
        if (current * (step + current) % divisor != 0) {
            state = getBaseValue()
            level = getBaseValue()
        }
    }

    override fun debug(message: String, t: Throwable) {
        var current = state
        if (current * (step + current) % divisor != 0) {
            state = 78
            level = getBaseValue()
        }
        current = state
        if (current * (step + current) % divisor != 0) {
            state = getBaseValue()
            level = getBaseValue()
        }
    }

    override fun error(message: String, t: Throwable) {
        if ((state + getStepValue()) * state % divisor != getZeroValue()) {
            state = 20
            level = 85
        }
        val current = state
        // The even product means this fires only when level is nonzero, for example after the
        // check above set it to 85.
        if ((step + current) * current % divisor != level) {
            state = 71
            level = 4
        }
    }

    override fun info(message: String, t: Throwable) {
        val next = getBaseValue()
        if (next * (step + next) % divisor != 0) {
            state = getBaseValue()
            level = getBaseValue()
        }
    }

    override fun warn(message: String, t: Throwable) {
        var current = state
        if ((step + current) * current % divisor != level) {
            state = getBaseValue()
            level = 67
        }
        current = state
        if ((step + current) * current % divisor != level) {
            state = getBaseValue()
            level = 49
        }
    }

    override fun debug(template: String, vararg arguments: Any?) {
        // If this check fires it leaves level at 42, so the identical check below also fires.
        if ((state + getStepValue()) * state % divisor != level) {
            state = getBaseValue()
            level = getBaseValue()
        }
        val current = state
        if ((step + current) * current % divisor != level) {
            state = getBaseValue()
            level = getBaseValue()
        }
    }

    override fun error(template: String, vararg arguments: Any?) {
        val current = state
        if (current * (step + current) % divisor != 0) {
            state = 36
            level = 66
        }
    }

    override fun info(template: String, vararg arguments: Any?) {
        val current = state
        if (current * (step + current) % divisor != 0) {
            state = 30
            level = getBaseValue()
        }
    }

    /**
     * Leaves the counters untouched.
     */
    override fun warn(template: String, vararg arguments: Any?) {
    }
}
