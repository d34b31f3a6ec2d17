/*
 * Defines a NamedState that acts as the null state. Its name is built by StringDecoder from
 * key-provider values. The companion holds mutable counters, a STATE_NULL string and a shared
 * instance. isNull reads and may reset the same counters, and it always returns true.
 */
package jp.co.fenvarel.onboarding.sdk.controller

import decoding.StringDecoder
import decoding.KeyProviderI
import decoding.KeyProviderJ
import decoding.KeyProviderV

class NullState : NamedState(
    StringDecoder.decodeThreeChars(
        "",
        (KeyProviderV.key() xor 0x1edc7c61).toChar(),
        (KeyProviderI.key() xor 0x3208d1ba).toChar(),
        (KeyProviderI.key() xor 0x3208d1c4).toChar()
    )
) {
    companion object {

        @JvmField
        var seedOne = 1

        @JvmField
        var modulus = 0

        @JvmField
        var counter = 0

        @JvmField
        var checkValue = 0

        /**
         * Companion initializers run in textual order. This block therefore sets counter to 21 and
         * modulus to 2 before STATE_NULL and instance are created. Trace: (1 + 21) * 21 = 462, and
         * 462 % 2 = 0, which equals checkValue 0, so no reset happens.
         */
        init {
            counter = 21
            modulus = 2
            // Integrity-check arithmetic; it does not affect the outcome
            val current = counter
            if ((seedOne + current) * current % constantTwo() != checkValue) {
                counter = resetValue()
                checkValue = resetValue()
            }
        }

        @JvmField
        val STATE_NULL: String = StringDecoder.decodeTwoChars(
            "",
            (KeyProviderI.key() xor 0x3208d112).toChar(),

            (KeyProviderJ.key() xor 0xe9fc9059.toInt()).toChar()
        )

        /**
         * A single shared object, created after the init block has set the counters.
         */
        @JvmField
        val instance: NullState = NullState()

        @JvmStatic
        fun constantTwo() = 2

        @JvmStatic
        fun resetValue() = 24

        @JvmStatic
        fun unitValue() = 1
    }

    override fun isNull(): Boolean {
        // Integrity-check arithmetic; the result is always true
        val current = counter
        val sum = seedOne + current
        // This modulo relies on modulus being nonzero, because 0 would throw ArithmeticException;
        // init sets it to 2. With counter 21: 21 * 22 = 462, and 462 % 2 = 0, so no reset.
        if (current * (unitValue() + current) % modulus != 0) {
            counter = resetValue()

            checkValue = resetValue()

        }

        // Here sum is 22 and counter is 21, giving 462 % 2 = 0, which matches checkValue 0.
        if (sum * counter % modulus != checkValue) {
            counter = resetValue()

            checkValue = resetValue()

        }

        return true
    }
}
