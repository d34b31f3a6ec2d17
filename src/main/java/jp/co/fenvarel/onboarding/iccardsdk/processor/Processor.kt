package jp.co.fenvarel.onboarding.iccardsdk.processor

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.FenvarelKycParameters

/** 処理ベースクラス */
abstract class Processor<PARAMETERS : FenvarelKycParameters, CALLBACK : ICCardCallback<ERROR>, ERROR : ICCardError> constructor(
    protected val parameters: PARAMETERS,
    protected val callback: CALLBACK,
) {

    /** 処理実行 */
    abstract fun execute()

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
