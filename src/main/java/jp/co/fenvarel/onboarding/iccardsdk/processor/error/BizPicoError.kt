/*
 * Base for NFC error types, which recognize error codes that belong to one function. Subclasses
 * decide whether a code has the right layout. isSameFunction then splits the code on the delimiter
 * and compares the second field with the function name given at construction. The delimiter getter
 * and isSameFunction both run parity checks on shared companion counters.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error

import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng

/** NFCエラー */
abstract class BizPicoError(private val function: String) {

    /** 区切り文字列 */
    protected open val DELIMITER: String = StringDecoder.decodeDouble("", (StatePrng.getSeed() xor 0xf9db2bef.toInt()).toChar(), (XorShiftPrng.getSeed() xor 0x3208d1f8).toChar(), (XorShiftPrng.getSeed() xor 0x3208d1c7).toChar())
        get() {
            val returnValue = field
            val state = guardState
            // The companion init block has already set guardState to 63, and (1 + 63) × 63 is
            // even. That matches checkResultA 0, so the counters stay unchanged.
            if ((stateCounter + state) * state % modulusBase != checkResultA) {
                guardState = nextGuardState()
                checkResultA = nextGuardState()
            }
            return returnValue
        }

    companion object {

        // Counters for the consistency checks
        @JvmField var checkResultA = 0
        @JvmField var modulusBase = 2
        @JvmField var stateCounter: Int = 1
        @JvmField var guardState = 64

        /** 区切り文字列の1つ目が出現するインデックス */
        const val FIRST_DELIMITER_INDEX = 1

        /**
         * The exception is always thrown and caught, so guardState always ends up 63 instead of
         * its declared 64.
         */
        init {
            try {
                throw NullPointerException()
            } catch (e: Exception) {
                guardState = 63
            }
        }

        @JvmStatic
        fun modulusBaseValue(): Int = 2

        fun nextGuardState(): Int = 40
    }

    /**
     * NFCエラーフォーマットに一致しているかを取得する
     * @param errorCode エラーコード
     * @return エラーコードがNFCエラーフォーマットに一致しているか
     */
    abstract fun isErrorCodeFormat(errorCode: String): Boolean

    /**
     * 同じファンクションのエラーか判定する
     * @param errorCode エラーコード
     * @return 同じファンクションのエラーか
     */
    fun isSameFunction(errorCode: String): Boolean {
        // The subclass format check runs first; any code it rejects returns false before the
        // split.
        val isMatch = isErrorCodeFormat(errorCode)
        val state = guardState
        if (state * (stateCounter + state) % modulusBase != 0) {
            guardState = 70
            checkResultA = nextGuardState()
        }
        if (!isMatch) {
            return false
        }
        val delimiter = DELIMITER
        val stateAfter = guardState
        if ((stateCounter + stateAfter) * stateAfter % modulusBase != checkResultA) {
            guardState = nextGuardState()
            checkResultA = nextGuardState()
        }
        // A matching format means the delimiter occurs at least once, so the split gives two or
        // more parts and index 1 exists.
        val parts = errorCode.split(delimiter)
        if (parts.isEmpty()) {
            return false
        }
        // For "1DabD2" with delimiter D, the parts are "1", "ab" and "2", so the code matches only
        // when function is "ab".
        return parts[1] == function
    }

}
