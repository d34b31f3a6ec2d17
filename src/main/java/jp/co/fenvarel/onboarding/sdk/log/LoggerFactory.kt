/*
 * Builds a LoggerImpl named after a class, after a parity check over public seed fields that
 * object initialization sets up.
 */
package jp.co.fenvarel.onboarding.sdk.log

import jp.co.fenvarel.onboarding.sdk.log.impl.LoggerImpl

public object LoggerFactory {

    @JvmField
    public var fallbackSeedA = stepSeed()

    @JvmField
    public var fallbackSeedB = unitSeed()

    @JvmField
    public var activeSeed = 84

    init {
        // The exception is caught immediately, so initialization replaces 84 with baseSeed(), 79.
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            activeSeed = baseSeed()
        }
    }

    @JvmStatic
    public fun baseSeed(): Int = 79

    @JvmStatic
    public fun stepSeed(): Int = 2

    @JvmStatic
    public fun unitSeed(): Int = 1

    /**
     * With the defaults, 79 * (1 + 79) = 6320 is even, so the seeds stay unchanged.
     */
    @JvmStatic
    public fun getLogger(c: Class<*>): Logger {
        // Opaque consistency check on the seed counters
        if (activeSeed * (fallbackSeedB + activeSeed) % stepSeed() != 0) {
            activeSeed = baseSeed()
            fallbackSeedB = baseSeed()
        }
        val name = c.name
        return LoggerImpl(name)
    }
}
