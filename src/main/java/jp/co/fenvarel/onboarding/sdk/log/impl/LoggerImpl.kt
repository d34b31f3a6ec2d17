/*
 * Each logging override reduces products of the form x*(x+increment) modulo modulus, using the
 * shared companion counters, and reassigns current and expected when a remainder differs from 0 or
 * from expected. initialize can also replace increment. The counters are static, so a call on any
 * instance changes what later calls on every instance see. With increment 1 and modulus 2, x*(x+1)
 * multiplies consecutive integers and is even, so these remainders come out 0. No call order is
 * required.
 */
package jp.co.fenvarel.onboarding.sdk.log.impl

import android.content.Context

class LoggerImpl(name: String) : AbstractLogger() {

    override fun initialize(context: Context) {
        val seed = seedValue()
        // With the starting values, 41*(1+41) = 1722 and 1722 % 2 = 0, so increment stays 1.
        if (seed * (increment + seed) % modulus != 0) {
            increment = seedValue()
        }
        val snapshot = current
        // current starts at 22: (1+22)*22 = 506 and 506 % 2 = 0, which equals expected 0, so the
        // reset to 43 and 54 is skipped.
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = 43
            expected = 54
        }
    }

    override fun debug(message: String) {
        // Both factors come from seedValue(), so this gives (41+1)*41 = 1722 whatever current
        // holds.
        if ((seedValue() + increment) * seedValue() % modulus != expected) {
            current = seedValue()
            expected = 37
        }
        var dividend = 4
        try {
            while (true) {
                dividend /= 0
            }
        } catch (e: Exception) {
            // Reached on the first pass, because integer division by zero throws
            // ArithmeticException. current becomes 55, and 55*56 is still even.
            current = 55
            return
        }
    }

    override fun debug(message: String, t: Throwable) {
        val snapshot = current
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = seedValue()
            expected = 46
        }
    }

    override fun debug(template: String, vararg arguments: Any) {
        // The modulus here comes from modulusValue(), so a change to the modulus field does not
        // affect this check.
        if ((seedValue() + increment) * seedValue() % modulusValue() != expected) {
            current = 46
            expected = 48
        }
    }

    override fun error(message: String) {
        val seed = seedValue()
        val snapshot = current
        if (snapshot * (increment + snapshot) % modulus != 0) {
            current = 58
            expected = 1
        }
        // This check uses incrementValue(), which returns 1, rather than the increment field.
        if (seed * (incrementValue() + seed) % modulus != 0) {
            current = 45
            expected = seedValue()
        }
    }

    override fun error(message: String, t: Throwable) {
        val snapshot = current
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = 0
            expected = seedValue()
        }
        val latest = current
        // latest rereads current, so this check sees the 0 written above if that branch ran.
        if ((increment + latest) * latest % modulus != zeroValue()) {
            current = seedValue()
            expected = 47
        }
    }

    override fun error(template: String, vararg arguments: Any) {
        val seed = seedValue()
        if (seed * (increment + seed) % modulus != 0) {
            current = 72
            expected = seedValue()
        }
        val snapshot = current
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = seedValue()
            expected = 44
        }
    }

    override fun info(message: String) {
        val snapshot = current
        val step = increment
        val product = (snapshot + step) * snapshot
        val mod = modulus
        if ((step + snapshot) * snapshot % mod != zeroValue()) {
            current = 20
            expected = seedValue()
        }
        // product was computed from the values read before the first branch, so a change to
        // current there does not reach this check.
        if (product % mod != expected) {
            current = 59
            expected = 59
        }
    }

    override fun info(message: String, t: Throwable) {
        val snapshot = current
        if (snapshot * (increment + snapshot) % modulus != 0) {
            current = seedValue()
            expected = 15
        }
        val latest = current
        // latest is reread, so a seedValue() written above is the value tested: 41*42 % 2 = 0.
        if (latest * (increment + latest) % modulus != 0) {
            current = seedValue()
            expected = seedValue()
        }
    }

    override fun info(template: String, vararg arguments: Any) {
        val snapshot = current
        if (snapshot * (increment + snapshot) % modulus != 0) {
            current = seedValue()
            expected = seedValue()
        }
    }

    override fun warn(message: String) {
        val snapshot = current
        val product = snapshot * (incrementValue() + snapshot)
        val mod = modulus
        if (product % mod != 0) {
            val latest = current
            // Any reset inside this branch is overwritten at once by 25 and 54.
            if (latest * (increment + latest) % mod != 0) {
                current = seedValue()
                expected = seedValue()
            }
            current = 25
            expected = 54
        }
    }

    override fun warn(message: String, t: Throwable) {
        if ((seedValue() + increment) * seedValue() % modulus != expected) {
            current = seedValue()
            expected = 26
        }
        val snapshot = current
        // The first branch may have set expected to 26, and this comparison then uses that new
        // value.
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = 49
            expected = 34
        }
    }

    override fun warn(template: String, vararg arguments: Any) {
        val snapshot = current
        if ((increment + snapshot) * snapshot % modulus != expected) {
            current = 29
            expected = 54
        }
        val latest = current
        // Compares with 0 using incrementValue(), while the check above compares with expected.
        if (latest * (incrementValue() + latest) % modulus != 0) {
            current = 40
            expected = 48
        }
    }

    companion object {
        // Counters updated by the logging calls; they do not affect what is logged.
        @JvmField
        var current = 22

        /**
         * Only initialize reassigns this, and only to seedValue().
         */
        @JvmField
        var increment = 1

        @JvmField
        var modulus = 2

        /**
         * The target remainder for the checks that compare with expected rather than with 0.
         */
        @JvmField
        var expected = 0

        @JvmStatic
        fun modulusValue(): Int = 2

        @JvmStatic
        fun incrementValue(): Int = 1

        @JvmStatic
        fun seedValue(): Int = 41

        @JvmStatic
        fun zeroValue(): Int = 0
    }
}
