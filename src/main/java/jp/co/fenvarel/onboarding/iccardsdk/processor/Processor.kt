/*
 * Base for processors that run one operation from a parameter object and report through a
 * callback. The type parameters tie the callback's error type to ERROR. Subclasses supply execute
 * and two failure handlers: one takes a nullable error code string, the other a card-processing
 * exception.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.sdk.types.paramters.FenvarelKycParameters
import jp.co.renriza.f_jla_cmn.CardException

/** 処理ベースクラス */
abstract class Processor<PARAMETERS : FenvarelKycParameters, CALLBACK : ICCardCallback<ERROR>, ERROR : ICCardError> constructor(
    protected val parameters: PARAMETERS,
    protected val callback: CALLBACK,
) {

    /** 処理実行 */
    abstract fun execute()

    /** エラー発生時の処理実行（エラーコード） */
    abstract fun onError(error: String?)

    /** エラー発生時の処理実行（カード処理の例外） */
    abstract fun onError(error: CardException)

    /**
     * Holds public mutable counters and two functions that return the constants 1 and 73; nothing
     * in this class reads them.
     */
    companion object {

        // Counters for the consistency checks
        @JvmField var checkValue = 98
        @JvmField var checkRemainder = 0
        @JvmField var checkIncrement = 1
        @JvmField var checkModulus = 2

        @JvmStatic
        fun checkIncrementValue(): Int = 1

        @JvmStatic
        fun nextCheckValue(): Int = 73
    }

}
