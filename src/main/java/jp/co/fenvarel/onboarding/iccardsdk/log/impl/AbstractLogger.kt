/*
 * Provides Logger.format for subclasses. Control reaches Formatter only through the exception
 * handler, which also checks the shared companion fields and may reset them.
 */
package jp.co.fenvarel.onboarding.iccardsdk.log.impl

import jp.co.fenvarel.onboarding.iccardsdk.log.Logger

abstract class AbstractLogger : Logger {
    companion object {
        @JvmStatic fun fixedValue():Int = 82
        @JvmField var stateValue = 50
        @JvmField var modulus = 2
        @JvmField var offset = 1
    }
    override fun format(template: String, vararg arguments: Any): String {
        try {
            // Always throws NegativeArraySizeException; the formatting is done in the handler
            while (true) {
                IntArray(-1)
            }
        } catch (e: Exception) {
            val formatter = Formatter
            val current = stateValue
            // With stateValue 50, 50*51=2550 and 2550%2=0, so the fields stay unchanged.
            if (current * (offset + current) % modulus != 0) {
                stateValue = fixedValue() ;offset = fixedValue()
            }
            // The arguments are spread back into the vararg call in their original order.
            return formatter.format(template, *arguments)
        }
    }
}
