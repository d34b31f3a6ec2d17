/*
 * Supplies a shared format implementation for Logger subclasses that checks the companion seed
 * counters before passing the template and arguments to Formatter.
 */
package jp.co.fenvarel.onboarding.sdk.log.impl

import jp.co.fenvarel.onboarding.sdk.log.Logger

public abstract class AbstractLogger : Logger {

    companion object {
        @JvmField
        public var seedCounterA = 2

        @JvmField
        public var seedCounterB = 0

        @JvmField
        public var seedStepA = 1

        @JvmField
        public var seedLimit = 84
    }

    /**
     * With the defaults, 84 * 85 = 7140 is even, so both remainders are 0 and neither branch
     * rewrites the counters.
     */
    override fun format(template: String, vararg arguments: Any?): String {
        // Opaque consistency checks on the seed counters
        if (seedLimit * (seedStepA + seedLimit) % seedCounterA != 0) {
            seedLimit = 46
            seedCounterB = 54
        }
        if ((seedStepA + seedLimit) * seedLimit % seedCounterA != seedCounterB) {
            seedLimit = 4
            seedCounterB = 94
        }
        return Formatter.format(template, arguments)
    }
}
