/*
 * Reads the shared part of a driver's license IC card over NFC before handing the card to a
 * subclass. When a card is detected, analyzeIsoDep runs three steps in a fixed order through the
 * DriverLicenseController singleton: the PIN-setting check, the retry counter read and the common
 * data read. It stops after any failure. Each step reports its own error, so its caller only sees
 * null or false. The abort flag from the base class is checked between steps, and a set flag ends
 * the read with IC_UNEXPECTED_ERROR. Error strings from the card library are mapped to ICCardError
 * types by first matching the failing function and then the exact error constant.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.app.Activity
import android.nfc.tech.IsoDep
import androidx.annotation.CallSuper
import androidx.annotation.IntegerRes
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.f_jla_cmn.CardReaderListener
import jp.co.renriza.f_jla_cmn.NfcCardReader
import jp.co.renriza.f_jla_cmn.NormalModeListener
import jp.co.renriza.image_dlc.CardCommonData
import jp.co.renriza.image_dlc.DriverLicenseController
import jp.co.renriza.image_dlc.RetryCounterInfo
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.CardKindInspectionError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.DLCommonDataReadingError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.DLPINSettingError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.DLRetryCountReadingError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardResultCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.ICCardParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult
import app.text.RotatingPrng
import app.text.SplitMixRandom
import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng

/**
 * 免許証読み込み共通処理
 * @param callback コールバック
 *
 */
abstract class DriverLicenseReadingProcessor<
        PARAMETERS : ICCardParameters,
        CALLBACK : ICCardResultCallback<RESULT, ERROR>,
        RESULT,
        ERROR : ICCardError>(
    parameters: PARAMETERS,
    callback: CALLBACK,
    @IntegerRes id: Int
) : ICCardReadingProcessor<PARAMETERS, CALLBACK, RESULT, ERROR, DriverLicenseCommonDataResult>(
    parameters,
    callback,
    id
) {

    companion object {
        /**
         * This logger lives in the companion object, so every instance of this class and of its
         * subclasses shares it.
         */
        private val logger = LoggerFactory.getLogger(DriverLicenseReadingProcessor::class.java)
    }

    /**
     * This is the entry point for a detected card. It gathers the common data first and only then
     * hands the card to the subclass, so the subclass reads nothing unless all common steps
     * succeeded and no abort was requested.
     */
    override fun analyzeIsoDep(dep: IsoDep) {
        logger.debug(
            StringDecoder.decodePair(
                ""
                , (XorShiftPrng.next() xor 0xe9fc9046.toInt()).toChar()
                , (StatePrng.next() xor 0x3208d1c6).toChar())
        )
        val commonData = getCommonData(dep)
            ?: run {
                // 共通データ読み込みでエラーの場合は、ここで処理終了
                // エラー通知は共通データ読み込み内で行うのでここでは不要
                return
            }

        // The abort flag is checked again after the last card read. A cancel that arrives during
        // reading therefore still stops the subclass step and is reported as IC_UNEXPECTED_ERROR.
        if (abort.get()) {
            callbackError(
                createError(
                    errorType = ICCardError.Type.IC_UNEXPECTED_ERROR,
                    errorMessage = StringDecoder.decodePair(
                        ""
                        , (XorShiftPrng.next() xor 0xe9fc90f9.toInt()).toChar()
                        , (RotatingPrng.next() xor 0xf9db2bfa.toInt()).toChar())
                )
            )
            return
        }

        // This calls the two-argument abstract overload, not this method again. commonData is
        // non-null here, and its PIN flag is true, because getCommonData returns null whenever the
        // PIN is not set.
        analyzeIsoDep(dep, commonData)
    }

    /**
     * 派生クラスでの読み込み処理
     * @param dep IsoDep
     * @param commonData DriverLicenseCommonDataResult
     */
    protected abstract fun analyzeIsoDep(dep: IsoDep, commonData: DriverLicenseCommonDataResult)

    override fun disableReaderMode() {
        logger.debug(
            StringDecoder.decodePair(
                ""
                , (StatePrng.next() xor 0x3208d17b).toChar()
                , (RotatingPrng.next() xor 0xf9db2bf4.toInt()).toChar())
        )
        // A CardException from stopReading is caught and only logged. Turning reader mode off
        // therefore never throws that exception to its caller, such as callbackError.
        try {
            NfcCardReader.getInstance().stopReading(parameters.activity, object : NormalModeListener {
                // Errors the reader reports while switching back to normal mode are only logged,
                // with the message text appended. They never reach the callback.
                override fun onNfcNormalModeError(str: String?) {
                    logger.error(
                        StringDecoder.decodePair(
                            ""
                            , (XorShiftPrng.next() xor 0xe9fc902e.toInt()).toChar()
                            , (RotatingPrng.next() xor 0xf9db2bf4.toInt()).toChar()) + str + "\""
                    )
                }
            })
        } catch (e: CardException) {
            logger.error(
                StringDecoder.decodeTriple(
                    ""
                    , (SplitMixRandom.next() xor 0x1edc7c57).toChar()
                    , (StatePrng.next() xor 0x3208d110).toChar()
                    , (RotatingPrng.next() xor 0xf9db2bfd.toInt()).toChar())
                , e
            )
        }
    }

    override fun enableNfc(activity: Activity) {
        // The timeout comes from getTimeout for this activity. Results go to the base class
        // handlers: a detected card to onReadingSuccess and a failure string to onReadingError.
        NfcCardReader.getInstance().startReading(getTimeout(activity), activity, object : CardReaderListener {
            override fun onNfcCardReaderSuccess(dep: IsoDep) {
                onReadingSuccess(dep)
            }

            override fun onNfcCardReaderError(strError: String) {
                onReadingError(strError)
            }
        })
    }

    /**
     * Subclasses that add their own error functions must call super to keep these mappings. The
     * branches are tried in order, and the first function whose isSameFunction matches decides.
     * The string is then compared with that function's constants. A string no function claims
     * gives UNKNOWN, which differs from the IC_UNEXPECTED_ERROR the inner mappers return for an
     * unmatched constant.
     */
    @CallSuper
    override fun getErrorType(strError: String): ICCardError.Type {
        return when {
            CardKindInspectionError.INSTANCE.isSameFunction(strError) -> {
                // カード種別判別処理
                getCardKindSettingErrorType(strError)
            }
            DLPINSettingError.INSTANCE.isSameFunction(strError) -> {
                // 暗証番号設定状態確認処理
                getPINSettingErrorType(strError)
            }
            DLRetryCountReadingError.INSTANCE.isSameFunction(strError) -> {
                // リトレイカウンタ読み込み処理
                getRetryCountReadingErrorType(strError)
            }
            DLCommonDataReadingError.INSTANCE.isSameFunction(strError) -> {
                // 共通データ読み込み
                getCommonDataReadingErrorType(strError)
            }
            else -> ICCardError.Type.UNKNOWN
        }
    }

    /**
     * 暗証番号設定状態・リトライカウンタ・共通データを読み込む
     * エラー時は通知してnullを返す
     */
    private fun getCommonData(dep: IsoDep): DriverLicenseCommonDataResult? {

        logger.debug(
            StringDecoder.decodeTriple(
                ""
                , (XorShiftPrng.next() xor 0xe9fc905e.toInt()).toChar()
                , (StatePrng.next() xor 0x3208d1dc).toChar()
                , (SplitMixRandom.next() xor 0x1edc7c21).toChar())
        )

        // The controller is fetched once and passed to each of the three reads below.
        val driverLicenseController = DriverLicenseController.getInstance()

        // 暗証番号が設定されていない場合
        val hasPin = isPinSet(driverLicenseController, dep)
        // isPinSet has already reported both a card error and an unset PIN, so returning null here
        // adds no second error.
        if (!hasPin) {
            return null
        }

        // リトライカウンタを読み込む
        val retryCounterInfo = getRetryCounterInfo(driverLicenseController, dep) ?: return null

        // Abort is checked after each of the two reads, so a cancel during a read takes effect
        // before the next step starts. Unlike a failed read, an abort is reported here, because
        // nothing else has reported it.
        if (abort.get()) {
            callbackError(
                createError(
                    errorType = ICCardError.Type.IC_UNEXPECTED_ERROR,
                    errorMessage = StringDecoder.decodePair(
                        ""
                        , (StatePrng.next() xor 0x3208d15b).toChar()
                        , (StatePrng.next() xor 0x3208d1ce).toChar())
                )
            )
            return null
        }

        // 共通データ読み込み
        val cardCommonData = getCardCommonData(driverLicenseController, dep) ?: return null

        if (abort.get()) {
            callbackError(
                createError(
                    errorType = ICCardError.Type.IC_UNEXPECTED_ERROR,
                    errorMessage = StringDecoder.decodeTriple(
                        ""
                        , (XorShiftPrng.next() xor 0xe9fc9034.toInt()).toChar()
                        , (StatePrng.next() xor 0x3208d151).toChar()
                        , (RotatingPrng.next() xor 0xf9db2bfe.toInt()).toChar())
                )
            )
            return null
        }

        // hasPin is always true at this point, since a false value returned earlier.
        return DriverLicenseCommonDataResult(retryCounterInfo, hasPin, cardCommonData)
    }

    /**
     * 共通部品：免許証暗証番号設定状態確認
     * 以下の場合はエラーを通知して処理を終了する。
     *  1.	エラー発生
     *  2.	暗証番号が未設定
     */
    private fun isPinSet(driverLicenseController: DriverLicenseController, dep: IsoDep): Boolean {
        logger.debug(
            StringDecoder.decodeTriple(
                ""
                , (StatePrng.next() xor 0x3208d1a2).toChar()
                , (XorShiftPrng.next() xor 0xe9fc9046.toInt()).toChar()
                , (XorShiftPrng.next() xor 0xe9fc9053.toInt()).toChar())
        )
        val isPinSet: Boolean
        try {
            // The val is assigned inside try. The catch branch returns, so the compiler accepts
            // isPinSet as set on the only path that reaches the check below.
            isPinSet = driverLicenseController.isPinSet(dep)
        } catch (e: CardException) {
            logger.error(
                StringDecoder.decodePair(
                    ""
                    , (XorShiftPrng.next() xor 0xe9fc90f7.toInt()).toChar()
                    , (XorShiftPrng.next() xor 0xe9fc9055.toInt()).toChar())
                , e
            )
            // The CardException goes to the callbackError overload that takes an exception.
            // Returning false makes getCommonData stop without reporting again.
            callbackError(e)
            return false
        }
        // A successful read that says no PIN is set also counts as a failure. It is logged and
        // reported as IC_DL_PIN_NOT_SET_ERROR, and the false result stops the caller.
        if (!isPinSet) {
            logger.error(
                StringDecoder.decodeTriple(
                    ""
                    , (StatePrng.next() xor 0x3208d13e).toChar()
                    , (XorShiftPrng.next() xor 0xe9fc90d8.toInt()).toChar()
                    , (SplitMixRandom.next() xor 0x1edc7c22).toChar())
            )
            callbackError(
                createError(ICCardError.Type.IC_DL_PIN_NOT_SET_ERROR)
            )
        }

        return isPinSet
    }

    /**
     * 共通部品：リトライカウンタ読み込み
     * 以下の場合はエラーを通知して処理を終了する。
     *  1.	エラー発生
     */
    protected open fun getRetryCounterInfo(
        driverLicenseController: DriverLicenseController,
        dep: IsoDep
    ): RetryCounterInfo? {
        logger.debug(
            StringDecoder.decodePair(
                ""
                , (RotatingPrng.next() xor 0xf9db2bd0.toInt()).toChar()
                , (SplitMixRandom.next() xor 0x1edc7c26).toChar())
        )
        val retryCounterInfo: RetryCounterInfo
        // This method is open, so a subclass can replace the counter read. An override should
        // report its own failures and return null, because getCommonData stops on null without
        // reporting anything.
        try {
            retryCounterInfo = driverLicenseController.readRetryCounterInfo(dep)
        } catch (e: CardException) {
            logger.error(
                StringDecoder.decodePair(
                    ""
                    , (SplitMixRandom.next() xor 0x1edc7cd7).toChar()
                    , (RotatingPrng.next() xor 0xf9db2bfe.toInt()).toChar())
                , e
            )
            callbackError(e)
            return null
        }
        return retryCounterInfo
    }

    /**
     * 共通部品：共通データ読み込み
     * 以下の場合はエラーを通知して処理を終了する。
     *  1.	エラー発生
     */
    private fun getCardCommonData(
        driverLicenseController: DriverLicenseController,
        dep: IsoDep
    ): CardCommonData? {
        logger.debug(
            StringDecoder.decodePair(
                ""
                , (RotatingPrng.next() xor 0xf9db2b8a.toInt()).toChar()
                , (SplitMixRandom.next() xor 0x1edc7c27).toChar())
        )
        val cardCommonData: CardCommonData
        try {
            cardCommonData = driverLicenseController.readCardCommonData(dep)
        } catch (e: CardException) {
            logger.error(
                StringDecoder.decodePair(
                    ""
                    , (StatePrng.next() xor 0x3208d1ee).toChar()
                    , (SplitMixRandom.next() xor 0x1edc7c20).toChar())
                , e
            )
            // The error is reported here. The null result tells getCommonData to return at once,
            // before its second abort check.
            callbackError(e)
            return null
        }
        return cardCommonData
    }

    // region カード種別判別エラーハンドリング
    private fun getCardKindSettingErrorType(errorStr: String): ICCardError.Type {
        // Every connection failure from card kind inspection maps to IC_CONNECTION_ERROR. That
        // covers the general card connection error and the select, read or reconnection errors of
        // the DR, MN, ZR and PS branches. Any other string from this function maps to
        // IC_UNEXPECTED_ERROR.
        return if (errorStr == CardKindInspectionError.getCMN03_CARD_CONNECTION_ERROR())
            ICCardError.Type.IC_CONNECTION_ERROR
        else if (errorStr == CardKindInspectionError.getCMN03_DR_SELECT_CONNECTION_ERROR()
            // CMN03_DR_*
            || errorStr == CardKindInspectionError.getCMN03_DR_RECONNECTION_ERROR()
            // CMN03_MN_*
            || errorStr == CardKindInspectionError.getCMN03_MN_RECONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else if (errorStr == CardKindInspectionError.getCMN03_ZR_SELECT_CONNECTION_ERROR()
            || errorStr == CardKindInspectionError.getCMN03_ZR_SELECT_MF_CONNECTION_ERROR()
            || errorStr == CardKindInspectionError.getCMN03_ZR_READ_CONNECTION_ERROR()
            || errorStr
            == CardKindInspectionError.getCMN03_ZR_RECONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else if (errorStr == CardKindInspectionError.getCMN03_PS_SELECT_CONNECTION_ERROR()
            || errorStr == CardKindInspectionError.getCMN03_PS_RECONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else ICCardError.Type.IC_UNEXPECTED_ERROR
    }
    // endregion

    // region 免許証暗証番号設定状態確認エラーハンドリング
    private fun getPINSettingErrorType(errorStr: String): ICCardError.Type {

        // For example, a string equal to getREAD_PIN_SETTING_CONNECTION_ERROR() gives
        // IC_CONNECTION_ERROR. Any other PIN-setting error string gives IC_UNEXPECTED_ERROR.
        return if (errorStr == DLPINSettingError.getCARD_CONNECT_ERROR()
            || errorStr == DLPINSettingError.getREAD_PIN_SETTING_CONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else ICCardError.Type.IC_UNEXPECTED_ERROR
    }
    // endregion

    // region リトライカウンタエラーハンドリング
    private fun getRetryCountReadingErrorType(errorStr: String): ICCardError.Type {
        // The card connect error and both verify retry counter connection errors give
        // IC_CONNECTION_ERROR. For example, a string equal to
        // getVERIFY_RETRYCOUNTER_2_CONNECTION_ERROR() maps there, while any other retry counter
        // error gives IC_UNEXPECTED_ERROR.
        return if (errorStr == DLRetryCountReadingError.getCARD_CONNECT_ERROR()
            || errorStr == DLRetryCountReadingError.getVERIFY_RETRYCOUNTER_1_CONNECTION_ERROR()
            || errorStr == DLRetryCountReadingError.getVERIFY_RETRYCOUNTER_2_CONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else ICCardError.Type.IC_UNEXPECTED_ERROR
    }
    // endregion

    // region 共通データエラーハンドリング
    private fun getCommonDataReadingErrorType(errorStr: String): ICCardError.Type {
        // Only the connect, select and read connection errors of the common data function count as
        // connection problems. Any other common data error string gives IC_UNEXPECTED_ERROR.
        return if (errorStr == DLCommonDataReadingError.getCARD_CONNECT_ERROR()
            || errorStr == DLCommonDataReadingError.getSELECT_COMMON_DATA_CONNECTION_ERROR()
            || errorStr == DLCommonDataReadingError.getREAD_COMMON_DATA_CONNECTION_ERROR()
        ) {
            ICCardError.Type.IC_CONNECTION_ERROR
        } else ICCardError.Type.IC_UNEXPECTED_ERROR
    }
    // endregion

    override fun isTargetCard(id: String): Boolean {
        // Accepts only an id exactly equal to the string StringDecoder builds from these
        // characters. The comparison is plain string equality, so any other id returns false.
        return id == StringDecoder.decodePair(
            ""
            , (RotatingPrng.next() xor 0xf9db2b27.toInt()).toChar()
            , (StatePrng.next() xor 0x3208d1c1).toChar())
    }

    override fun callbackError(e: ERROR) {
        // When isCallDisable is set, reader mode is turned off before the error reaches the
        // callback. The callback receives the error in both cases.
        if (isCallDisable) {
            // リーダーモードを切る
            disableReaderMode()

            isCallDisable = true
        }

        // エラー通知
        callback.onError(e)
    }
}
