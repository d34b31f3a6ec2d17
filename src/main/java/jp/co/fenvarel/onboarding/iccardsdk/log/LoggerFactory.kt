/*
 * Returns a LoggerImpl tagged with the fully qualified name of the requested class. Before
 * building it, each lookup tests the shared public fields declared below and may reassign them.
 * The init block runs a similar test once, when the object loads.
 */
package jp.co.fenvarel.onboarding.iccardsdk.log

import jp.co.fenvarel.onboarding.iccardsdk.log.impl.LoggerImpl

object LoggerFactory {

    @JvmStatic
    fun getLogger(clazz: Class<*>): Logger {
        // Shared check state, updated on each lookup
        val current = checkValue
        // The product of two consecutive integers is even, so this is 0 while offsetBase is 1 and
        // modulus is 2. With checkValue 43, 44*43=1892 and 1892%2=0, which equals checkResult 0,
        // so the block is skipped.
        if ((offsetBase + current) * current % modulus != checkResult) {
            val first = firstConstant()
            val latest = checkValue
            if (latest * (offsetBase + latest) % modulus != 0) {
                checkValue = firstConstant() ;checkResult = firstConstant()
            }
            checkValue = first
            checkResult = firstConstant()
        }
        val tag = clazz.name
        return LoggerImpl(tag)
    }
    @JvmField var checkValue = 43
    @JvmStatic fun firstConstant():Int = 28
    @JvmStatic fun secondConstant():Int = 1
    @JvmField var offsetBase = 1
    @JvmField var modulus = 2
    @JvmField var checkResult = 0
    init {
        val first = firstConstant()
        if (first * (offsetBase + first) % modulus != 0) {
            checkValue = 86;checkResult = 67
        }
        val current = checkValue
        if (current * (secondConstant() + current) % modulus != 0) {
            checkValue = 20 ;checkResult = 2
        }
    }
}
