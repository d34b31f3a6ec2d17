/*
 * Drives NFC reading of a My Number card. It switches the card access manager's reader mode on and
 * off, lets only the first success or error after each enable reach the base class, and maps the
 * card library's error codes onto ICCardError types. getCommonData reads the authentication PIN
 * retry counter synchronously, then asks the manager for the remaining attempt count. It hands
 * both values to the subclass as a MyNumberCommonDataResult through onGetRetryCounterInfo. Any
 * error along this chain disables reader mode before the caller's callback hears about it. The
 * nfcEnabling flag is the only mutable state, and enableNfc must raise it before a result is
 * accepted.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.app.Activity
import android.nfc.tech.IsoDep
import androidx.annotation.CallSuper
import androidx.annotation.IntegerRes
import java.util.concurrent.atomic.AtomicBoolean
import app.text.RotatingPrng
import app.text.SplitMixRandom
import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.card_mnc.RetryCounterReader
import jp.co.renriza.mnb.card.access.data.entity.mnb.RecordCounter
import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue
import jp.co.renriza.mnb.card.access.usecase.card.NfcCardReaderListener
import jp.co.renriza.mnb.card.access.usecase.mnb.AttemptRemainListener
import jp.co.renriza.mnb.card.access.usecase.mnb.MnbCardAccessManager
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.CardKindInspectionError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNAttemptRemainError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNCommonError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNDisableNfcReaderError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNEnableNfcReaderError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNRetryCountReadingError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardResultCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.ICCardParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult

/**
 * Base for processors that read My Number cards; subclasses supply onGetRetryCounterInfo and
 * analyzeIsoDep and fix the concrete parameter, callback, result and error types.
 */
abstract class MyNumberCardReadingProcessor<PARAMETERS: ICCardParameters, CALLBACK: ICCardResultCallback<RESULT, ERROR>, RESULT, ERROR: ICCardError>
constructor(
    parameters: PARAMETERS,
    callback: CALLBACK,
    @IntegerRes id: Int
) : ICCardReadingProcessor<PARAMETERS, CALLBACK, RESULT, ERROR, MyNumberCommonDataResult>(
    parameters,
    callback,
    id
) {

    // Guards against handling both a reading success and a reading error for one enableNfc call
    private val nfcEnabling = AtomicBoolean()

    /**
     * Reader mode is turned off before the error is reported, so the caller never gets an error
     * while the reader is still polling.
     */
    override fun callbackError(e: ERROR) {
        disableReaderMode()
        callback.onError(e)
    }

    /**
     * Used for errors that arrive as a TaggedValue from the card library. Only the label is looked
     * at, and the entity itself is not passed on.
     */
    protected fun callbackError(errorEntity: TaggedValue?) {
        // A null entity or a null label matches neither branch and becomes IC_UNEXPECTED_ERROR.
        // Both recognised labels lead to IC_CONNECTION_ERROR.
        val errorType = errorEntity?.label.let {
            if (it == MNCommonError.getMN_CARD_CONNECTION_ERROR()) {
                ICCardError.Type.IC_CONNECTION_ERROR
            } else if (it == MNAttemptRemainError.getIC_CARD_CONNECT_ERROR()) {
                ICCardError.Type.IC_CONNECTION_ERROR
            } else {
                ICCardError.Type.IC_UNEXPECTED_ERROR
            }
        }
        callbackError(createError(errorType))
    }

    /**
     * Overriders must call this version, so the card-kind, retry-count and attempt-remain codes
     * stay mapped when subclasses add their own codes.
     */
    @CallSuper
    protected override fun getErrorType(s: String): ICCardError.Type {
        // A code is only looked up further if one of the three error families reports it as its
        // own. Anything else returns UNKNOWN at once.
        if (!CardKindInspectionError.INSTANCE.isSameFunction(s)
            && !MNRetryCountReadingError.INSTANCE.isSameFunction(s)
            && !MNAttemptRemainError.INSTANCE.isSameFunction(s)
        ) {
            return ICCardError.Type.UNKNOWN
        }
        return when (s) {
            CardKindInspectionError.getCMN03_CARD_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_DR_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_DR_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_MN_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_SELECT_MF_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_READ_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_PS_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_PS_RECONNECTION_ERROR(),
            MNRetryCountReadingError.getCARD_CONNECT_ERROR(),
            MNRetryCountReadingError.getSELECT_CONNECTION_ERROR(),
            MNRetryCountReadingError.getVERIFY_RETRYCOUNTER_CONNECTION_ERROR(),
            MNAttemptRemainError.getIC_CARD_CONNECT_ERROR() -> {
                ICCardError.Type.IC_CONNECTION_ERROR
            }
            // These two attempt-remain codes report a bad argument or a response that could not be
            // analysed, not a lost connection.
            MNAttemptRemainError.getCARD_READ_ILLEGAL_ARGUMENT_ERROR(),
            MNAttemptRemainError.getATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR() -> {
                ICCardError.Type.IC_UNEXPECTED_ERROR
            }
            else -> ICCardError.Type.UNKNOWN
        }
    }

    /**
     * Hands the activity to postCardFlow to end reader mode. The listener only logs either
     * outcome, so a failure here is never passed on to the caller.
     */
    protected override fun disableReaderMode() {
        logger.debug(
            StringDecoder.decode(
                "",
                (RotatingPrng.next() xor 0xf9db2b64.toInt()).toChar(),
                (StatePrng.next() xor 0x3208d1c7).toChar()
            )
        )
        try {
            MnbCardAccessManager.getInstance().postCardFlow(
                parameters.activity,
                object: NfcCardReaderListener {
                    // A card that shows up after reading has ended is only logged and never
                    // processed.
                    override fun onNfcCardReaderSuccess(isodep: IsoDep?) {
                        logger.error(
                            StringDecoder.decode(
                                "",
                                (RotatingPrng.next() xor 0xf9db2bda.toInt()).toChar(),
                                (SplitMixRandom.next() xor 0x1edc7c25).toChar()
                            )
                        )
                    }
                    // The error code from the manager is appended to the log message, followed by
                    // a closing double quote.
                    override fun onNfcCardReaderError(errorCode: String?) {
                        logger.error(
                            StringDecoder.decode(
                                "",
                                (XorShiftPrng.next() xor 0xe9fc90c1.toInt()).toChar(),
                                (SplitMixRandom.next() xor 0x1edc7c21).toChar()
                            ) + errorCode + '"'
                        )
                    }
                }
            )
        } catch (e: CardException) {
            logger.error(
                StringDecoder.decode(
                    "",
                    (SplitMixRandom.next() xor 0x1edc7caa).toChar(),
                    (StatePrng.next() xor 0x3208d1ce).toChar()
                ),
                e
            )
        }
    }

    /**
     * Raises nfcEnabling before the manager starts reader mode, so the first result that arrives
     * is accepted. The timeout comes from getTimeout for the given activity.
     */
    protected override fun enableNfc(activity: Activity) {
        nfcEnabling.set(true)
        MnbCardAccessManager.getInstance().postCardFlowWithMode(
            activity,
            getTimeout(activity),
            object: NfcCardReaderListener {
                override fun onNfcCardReaderSuccess(isodep: IsoDep) {
                    onReadingSuccess(isodep)
                }
                override fun onNfcCardReaderError(errorCode: String) {
                    onReadingError(errorCode)
                }
            }
        )
    }

    protected override fun onReadingError(s: String) {
        // Only the first result after enableNfc wins the compare-and-set. A later error, or an
        // error after a success, is logged as a warning and dropped.
        if (!nfcEnabling.compareAndSet(true, false)) {
            logger.warn(
                StringDecoder.decode(
                    "",
                    (XorShiftPrng.next() xor 0xe9fc90d4.toInt()).toChar(),
                    (XorShiftPrng.next() xor 0xe9fc9055.toInt()).toChar()
                )
            )
            return
        }
        super.onReadingError(s)
    }

    /**
     * Same one-shot rule as onReadingError, and both use the same flag. After a success has been
     * accepted, a late error is ignored, and the reverse also holds.
     */
    protected override fun onReadingSuccess(dep: IsoDep) {
        if (!nfcEnabling.compareAndSet(true, false)) {
            logger.warn(
                StringDecoder.decodeWithExtraKey(
                    "",
                    (XorShiftPrng.next() xor 0xe9fc90d5.toInt()).toChar(),
                    (SplitMixRandom.next() xor 0x1edc7c01).toChar(),
                    (SplitMixRandom.next() xor 0x1edc7c22).toChar()
                )
            )
            return
        }
        super.onReadingSuccess(dep)
    }

    /**
     * Maps codes from enabling or disabling the reader, and from common card access, to
     * caller-facing types. Any unmatched code, including an empty one, becomes
     * IC_UNEXPECTED_ERROR.
     */
    protected override fun setErrorType(s: String): ICCardError.Type {
        return when (s) {
            MNCommonError.getMN_NFC_TIMEOUT_ERROR(),
            MNEnableNfcReaderError.getMN_NFC_TIMEOUT_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_TIMEOUT_ERROR() -> {
                ICCardError.Type.IC_TIMEOUT_ERROR
            }
            MNCommonError.getMN_CARD_CONNECTION_ERROR(),
            MNEnableNfcReaderError.getMN_CARD_CONNECTION_ERROR(),
            MNDisableNfcReaderError.getMN_CARD_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_DR_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_DR_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_MN_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_SELECT_MF_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_READ_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_ZR_RECONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_PS_SELECT_CONNECTION_ERROR(),
            CardKindInspectionError.getCMN03_PS_RECONNECTION_ERROR() -> {
                ICCardError.Type.IC_CONNECTION_ERROR
            }
            // NFC hardware that is present but unusable is kept separate from NFC hardware that is
            // missing (IC_NFC_NOT_EQUIPPED), so callers can tell the two apart.
            MNCommonError.getMN_NFC_UNUSABLE_ERROR(),
            MNEnableNfcReaderError.getMN_NFC_UNUSABLE_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_UNUSABLE_ERROR() -> {
                ICCardError.Type.IC_NFC_UNUSABLE
            }
            MNCommonError.getMN_NFC_NONE_ERROR(),
            MNEnableNfcReaderError.getMN_NFC_NONE_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_NONE_ERROR() -> {
                ICCardError.Type.IC_NFC_NOT_EQUIPPED
            }
            else-> {
                ICCardError.Type.IC_UNEXPECTED_ERROR
            }
        }
    }

    /**
     * The result is true only when s equals, exactly and case-sensitively, the string that
     * StringDecoder builds from the given PRNG-derived key characters.
     */
    protected override fun isTargetCard(s: String): Boolean {
        return s == StringDecoder.decodeWithExtraKey(
            "",
            (StatePrng.next() xor 0x3208d14d).toChar(),
            (XorShiftPrng.next() xor 0xe9fc9097.toInt()).toChar(),
            (XorShiftPrng.next() xor 0xe9fc9052.toInt()).toChar()
        )
    }

    /**
     * Entry point for reading the shared counters. On success the subclass receives the same
     * IsoDep along with the counters, and on failure the error goes through the TaggedValue
     * mapping.
     */
    fun getCommonData(isoDep: IsoDep) {
        getRetryCounterInfo(
            isoDep,
            object: BizPicoCallBack<MyNumberCommonDataResult> {
                override fun onSuccess(result: MyNumberCommonDataResult) {
                    onGetRetryCounterInfo(isoDep, result)
                }

                override fun onError(errorEntity: TaggedValue?) {
                    callbackError(errorEntity)
                }
            }
        )
    }

    /**
     * Called once both counters have been read. The subclass continues reading on the same IsoDep.
     */
    protected abstract fun onGetRetryCounterInfo(
        isoDep: IsoDep,
        resultEntity: MyNumberCommonDataResult
    )


    /**
     * コールバック
     */
    interface BizPicoCallBack<RESULT> : ErrorBizPicoCallBack {
        /**
         * 成功時
         * @param resultEntity 結果
         */
        fun onSuccess(resultEntity: RESULT)
    }

    /**
     * Error-only half of the callback. The entity may be null.
     */
    interface ErrorBizPicoCallBack {
        /**
         * 失敗時
         * @param errorEntity エラー
         */
        fun onError(errorEntity: TaggedValue?)
    }

    /**
     * Reads the two counters in order: first the retry counter, synchronously, then the attempt
     * count through the manager's listener.
     */
    protected fun getRetryCounterInfo(
        dep: IsoDep,
        back: BizPicoCallBack<MyNumberCommonDataResult>
    ) {

        // Starts at 0 but is only used after a successful read, because the catch block returns
        // before the attempt-remain step runs.
        var authPinCounter = 0

        try {
            // Any CardException stops the chain here. The attempt count is never requested and
            // back receives no call.
            authPinCounter = RetryCounterReader.getInstance().readRetryCounter(dep)
        }  catch (e: CardException) {
            logger.error(
                StringDecoder.decode(
                    "",
                    (StatePrng.next() xor 0x3208d14f).toChar(),
                    (RotatingPrng.next() xor 0xf9db2bfb.toInt()).toChar()
                ),
                e
            )
            callbackError(e)
            return
        }

        // The retry counter is captured by the listener below and is combined with the attempt
        // count only when that count arrives.
        getAttemptRemain(
            dep,
            object : BizPicoCallBack<Int> {
                override fun onSuccess(attemptRemain: Int) {
                    logger.debug(
                        StringDecoder.decode(
                            "",
                            (RotatingPrng.next() xor 0xf9db2bbb.toInt()).toChar(),
                            (XorShiftPrng.next() xor 0xe9fc9056.toInt()).toChar()
                        ) + authPinCounter
                    )
                    logger.debug(
                        StringDecoder.decode(
                            "",
                            (RotatingPrng.next() xor 0xf9db2b3b.toInt()).toChar(),
                            (StatePrng.next() xor 0x3208d1c6).toChar()
                        ) + attemptRemain
                    )
                    // Example: a retry counter of 3 and an attempt count of 5 produce
                    // MyNumberCommonDataResult(3, 5), in that argument order.
                    back.onSuccess(
                        MyNumberCommonDataResult(
                            authPinCounter,
                            attemptRemain
                        )
                    )
                }
                // Errors are passed on unchanged, and the mapping to an ICCardError type happens
                // in getCommonData's callback.
                override fun onError(errorEntity: TaggedValue?) {
                    back.onError(errorEntity)
                }
            }
        )
    }

    /**
     * Asks the card access manager for the remaining attempt count and turns its two-argument
     * listener into the success or error callback.
     */
    private fun getAttemptRemain(
            dep: IsoDep,
            back: BizPicoCallBack<Int>
    ) {
        val manager: MnbCardAccessManager = MnbCardAccessManager.getInstance()
        val iterator: AttemptRemainListener
        iterator = object : AttemptRemainListener {
            override fun onGetAttemptRemain(attemptRemainEntity: RecordCounter?, errorEntity: TaggedValue?) {
                logger.debug(
                    StringDecoder.decode(
                        "",
                        (StatePrng.next() xor 0x3208d148).toChar(),
                        (StatePrng.next() xor 0x3208d1ce).toChar()
                    )
                )
                // 返却された残り試行回数をコールバックに返却する。
                if (attemptRemainEntity != null) {
                    logger.debug(
                        StringDecoder.decode(
                            "",
                            (XorShiftPrng.next() xor 0xe9fc90bd.toInt()).toChar(),
                            (XorShiftPrng.next() xor 0xe9fc9053.toInt()).toChar()
                        ) + attemptRemainEntity.count
                    )
                    back.onSuccess(attemptRemainEntity.count)
                }
                // 返却されたエラーをコールバックに返却する。
                if (errorEntity != null) {
                    logger.debug(
                        StringDecoder.decodeWithExtraKey(
                            "",
                            (XorShiftPrng.next() xor 0xe9fc9052.toInt()).toChar(),
                            (StatePrng.next() xor 0x3208d110).toChar(),
                            (SplitMixRandom.next() xor 0x1edc7c25).toChar()
                        ) + errorEntity.label
                    )
                    back.onError(errorEntity)
                }
            }
        }
        // AP_SUPPORT_PW is passed as the second argument, which selects the target of the
        // attempt-remain query. The result comes back through the listener.
        manager.postAttemptRemain(dep, AP_SUPPORT_PW, iterator)
    }

    /**
     * Left for subclasses to read further data from the IsoDep once the common counters are known.
     */
    protected abstract fun analyzeIsoDep(isoDep: IsoDep, commonData: MyNumberCommonDataResult)


    companion object {

        // Fixed argument for postAttemptRemain.
        private const val AP_SUPPORT_PW: Int = 2

        // A single logger shared by all instances and by the anonymous listeners above.
        private val logger: Logger = LoggerFactory.getLogger(MyNumberCardReadingProcessor::class.java)

    }


}
