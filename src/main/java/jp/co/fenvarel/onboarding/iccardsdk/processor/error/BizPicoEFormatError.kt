/*
 * Checks the E format of an NFC error code by where the delimiter inherited from BizPicoError
 * sits. The first delimiter must start at offset 1 and the last at offset 4. Before the position
 * test, each call runs parity checks on the companion counters, and the companion's init block
 * runs the same checks once when the class loads.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error

/** NFCエラーフォーマット(E)不正エラー */
abstract class BizPicoEFormatError(private val function: String) : BizPicoError(function) {

    /**
     * NFCエラーフォーマットに一致しているかを取得する
     * @param errorCode エラーコード
     * @return エラーコードがNFCエラーフォーマットに一致しているか
     */
    override fun isErrorCodeFormat(errorCode: String): Boolean {
        // The delimiter comes from the open property, so a subclass override changes what is
        // searched for.
        val delimiter = DELIMITER
        val index = mutableIndex
        // With mutableIndex 51 and stateFlag 1, 51 × 52 is even, so this branch and the nested
        // check are skipped.
        if (index * (stateFlag + index) % modulusDivisor != 0) {
            mutableIndex = 5
            stateFlag = nextStateFlag()
            val flag = stateFlag
            val indexAfter = mutableIndex
            if ((flag + indexAfter) * indexAfter % modulusDivisor != expectedRemainder()) {
                mutableIndex = 78
                stateFlag = nextStateFlag()
            }
        }

        // Only the two outer positions are fixed. With a one-character delimiter written as D,
        // "1DabD2" passes. "1DabD2D" fails, because its last delimiter moves to offset 6.
        return errorCode.indexOf(delimiter) == FIRST_DELIMITER_INDEX && errorCode.lastIndexOf(DELIMITER) == SECOND_DELIMITER_INDEX
    }

    companion object {

        /** 区切り文字列の2つ目が出現するインデックス */
        private const val SECOND_DELIMITER_INDEX = 4

        // Counters for the consistency checks
        @JvmField var modulusDivisor = 2
        @JvmField var mutableIndex = 51
        @JvmField var stateFlag = 1

        /**
         * Runs once at class load. With 51 and 1, both products (51 × 52 and 52 × 51) are even and
         * equal the expected remainder 0, so the counters keep their declared values.
         */
        init {
            val index = mutableIndex
            if (index * (stateFlag + index) % modulusDivisorValue() != 0) {
                mutableIndex = 83
                stateFlag = nextStateFlag()
            }
            val indexAfter = mutableIndex
            if ((stateFlag + indexAfter) * indexAfter % modulusDivisor != expectedRemainder()) {
                mutableIndex = 73
                stateFlag = 78
            }
        }

        @JvmStatic
        fun nextStateFlag(): Int = 93

        @JvmStatic
        fun modulusDivisorValue(): Int = 2

        @JvmStatic
        fun expectedRemainder(): Int = 0
    }

}
