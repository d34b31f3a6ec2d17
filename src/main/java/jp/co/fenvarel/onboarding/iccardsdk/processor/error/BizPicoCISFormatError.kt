/*
 * Narrows the M-format error to the C, I, S format by overriding the error-code pattern. Every
 * read of the pattern first runs two parity checks on this class's own companion counters, then
 * returns the Regex built once at construction.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error

import app.text.SplitMixRandom
import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng

/** NFCエラーフォーマット(C, I, S)不正エラー */
abstract class BizPicoCISFormatError(private val function: String) : BizPicoMFormatError(function) {

    /**
     * The pattern text is assembled from three decoded characters when the instance is created, so
     * the getter only hands back the stored Regex.
     */
    override val ERROR_CODE: Regex = Regex(StringDecoder.decodeDouble("", (SplitMixRandom.nextInt() xor 0xe9fc9035.toInt()).toChar(), (XorShiftPrng.getSeed() xor 0x3208d16c).toChar(), (StatePrng.getSeed() xor 0xf9db2bfc.toInt()).toChar()))
        get() {
            val value = checkValue
            val increment = checkIncrement
            val modulus = checkModulus
            // With the starting values 18, 1 and 2, both 19 × 18 and 18 × 19 are even, so the
            // remainder 0 matches and no counter is reassigned.
            if ((value + increment) * value % modulus != checkRemainder) {
                checkValue = 53
                checkRemainder = 72
            }
            if (value * (increment + value) % modulus != 0) {
                checkValue = 14
                checkIncrement = nextCheckIncrement()
            }
            return field
        }

    companion object {

        // Counters for the consistency checks
        @JvmField var checkRemainder = 0
        @JvmField var checkValue = 18
        @JvmField var checkModulus = 2
        @JvmField var checkIncrement = 1

        @JvmStatic
        fun nextCheckIncrement(): Int = 28
    }
}
