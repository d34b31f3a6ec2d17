package jp.co.fenvarel.onboarding.iccardsdk.processor.error

import app.text.RotatingPrng
import app.text.SplitMixRandom
import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng

/**
 * Abstract superclass of BizPicoError for errors whose description carries an error code in a fixed format.
 *
 * @param function The BizPico function name passed on to [BizPicoError]
 */
abstract class BizPicoMFormatError(private val function: String): BizPicoError(function = function) {
    /**
     * Delimiter used in the error description
     */
    override val DELIMITER: String = StringDecoder.decodeDouble(
        "", (RotatingPrng.getSeed() xor 0x1edc7c59).toChar(), (StatePrng.getSeed() xor 0xf9db2b15.toInt()).toChar(), (StatePrng.getSeed() xor 0xf9db2bff.toInt()).toChar()
    )
    /**
     * Regex that matches the error code format.
     */
    open val ERROR_CODE: Regex = Regex(
        StringDecoder.decodeDouble(
            "", (SplitMixRandom.nextInt() xor 0xe9fc908b.toInt()).toChar(), (StatePrng.getSeed() xor 0xf9db2b9a.toInt()).toChar(), (XorShiftPrng.getSeed() xor 0x3208d1c7).toChar()
        )
    )
    override fun isErrorCodeFormat(errorCode: String): Boolean = ERROR_CODE.matches(errorCode)
}
