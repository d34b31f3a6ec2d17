/*
 * Turns a failure during IC card reading into a GeneralICCardError for the abort callback, and has
 * no work of its own, since execute is empty. Both onError overloads log the failure, sort its
 * status code into an ICCardError.Type through getErrorType, and then call callback.onError
 * exactly once. Subclasses can override getErrorType to add their own status codes, and both
 * overloads pick up the change. A single logger in the companion object is shared by every
 * instance.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import jp.co.renriza.f_jla_cmn.CardException
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.CardKindInspectionError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.NFCReaderModeSettingError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.NFCStandardModeSettingError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardReadingAbortCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters
import app.text.RotatingPrng
import app.text.SplitMixRandom
import app.text.StatePrng
import app.text.StringDecoder
import app.text.XorShiftPrng

/**
 * Abstract, so each concrete abort processor supplies only its status mapping and inherits the
 * final error routing.
 */
abstract class ICCardReadingAbortProcessor(
    parameters: IDReaderCommonParameters,
    callback: ICCardReadingAbortCallback
) : Processor<IDReaderCommonParameters, ICCardReadingAbortCallback, GeneralICCardError>(
    parameters,
    callback
) {

    /**
     * 処理実行（処理なし）
     */
    override fun execute() {
    }

    /**
     * エラー発生時の処理実行
     */
    final override fun onError(error: String?) {
        // Logs the raw status string between decoded text, even when it is null or empty.
        logger.error(
            StringDecoder.decodeWithThreeKeys(
                "",
                (XorShiftPrng.key() xor 0xe9fc90f4.toInt()).toChar(),
                (XorShiftPrng.key() xor 0xe9fc9019.toInt()).toChar(),
                (XorShiftPrng.key() xor 0xe9fc9054.toInt()).toChar()
            ) + error + StringDecoder.decodeWithTwoKeys(
                "",
                (StatePrng.key() xor 0x3208d1cd).toChar(),
                (RotatingPrng.key() xor 0xf9db2bfc.toInt()).toChar()
            )
        )
        // A null or empty status cannot be mapped, so it goes straight to IC_UNEXPECTED_ERROR with
        // a fixed decoded message.
        if (error.isNullOrEmpty()) {
            callback.onError(
                GeneralICCardError(
                    ICCardError.Type.IC_UNEXPECTED_ERROR,
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (StatePrng.key() xor 0x3208d1a2).toChar(),
                        (StatePrng.key() xor 0x3208d1cf).toChar()
                    )
                )
            )
        } else {
            if (!NFCReaderModeSettingError.INSTANCE.isSameFunction(error) && getErrorType(error) == ICCardError.Type.IC_UNEXPECTED_ERROR) {
                // Puts the unmapped status into the message after decoded text, so the callback
                // can still see which code failed.
                callback.onError(
                    GeneralICCardError(
                        ICCardError.Type.IC_UNEXPECTED_ERROR,
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (SplitMixRandom.key() xor 0x1edc7c85).toChar(),
                            (SplitMixRandom.key() xor 0x1edc7c23).toChar(),
                            (StatePrng.key() xor 0x3208d1c5).toChar()
                        ) + error + ""
                    )
                )
                return
            }
            // Known codes arrive without a message; for example the card connection status becomes
            // IC_CONNECTION_ERROR, while an unmapped status that isSameFunction matches becomes
            // IC_UNEXPECTED_ERROR with no text.
            callback.onError(GeneralICCardError(getErrorType(error)))
        }
    }

    /**
     * エラー発生時の処理実行
     */
    final override fun onError(error: CardException) {
        // The status chooses the error type; the detail is only used as message text.
        val status = error.status
        val message = error.detail
        logger.error(
            StringDecoder.decodeWithTwoKeys(
                "",
                (XorShiftPrng.key() xor 0xe9fc9042.toInt()).toChar(),
                (StatePrng.key() xor 0x3208d1c7).toChar()
            ) + status + StringDecoder.decodeWithTwoKeys(
                "",
                (SplitMixRandom.key() xor 0x1edc7cbd).toChar(),
                (RotatingPrng.key() xor 0xf9db2bff.toInt()).toChar()
            ) + message + StringDecoder.decodeWithThreeKeys(
                "",
                (RotatingPrng.key() xor 0xf9db2b94.toInt()).toChar(),
                (StatePrng.key() xor 0x3208d117).toChar(),
                (XorShiftPrng.key() xor 0xe9fc9050.toInt()).toChar()
            )
        )
        // Same two-part test as the String overload, but applied to the exception's status.
        if (!NFCReaderModeSettingError.INSTANCE.isSameFunction(status) && getErrorType(status) == ICCardError.Type.IC_UNEXPECTED_ERROR) {
            // Joins status and detail with decoded separators, so the message carries both.
            callback.onError(
                GeneralICCardError(
                    ICCardError.Type.IC_UNEXPECTED_ERROR,
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (SplitMixRandom.key() xor 0x1edc7c36).toChar(),
                        (StatePrng.key() xor 0x3208d19b).toChar(),
                        (XorShiftPrng.key() xor 0xe9fc9053.toInt()).toChar()
                    ) + status
                            + StringDecoder.decodeWithTwoKeys(
                        "",
                        (XorShiftPrng.key() xor 0xe9fc9074.toInt()).toChar(),
                        (RotatingPrng.key() xor 0xf9db2bfe.toInt()).toChar()
                    )
                            + message
                            + ""
                )
            )
            return
        }
        // Unlike the String overload, this path always attaches the detail to the mapped type.
        callback.onError(
            GeneralICCardError(
                getErrorType(status),
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (StatePrng.key() xor 0x3208d18d).toChar(),
                    (StatePrng.key() xor 0x3208d1c1).toChar()
                )
                        + message
                        + ""
            )
        )
    }

    /**
     * Compares the status with known codes in order; the first match wins, and any other value
     * falls through to IC_UNEXPECTED_ERROR.
     */
    protected open fun getErrorType(status: String): ICCardError.Type {
        if (status == NFCReaderModeSettingError.getCMN01_NFC_TIMEOUT_ERROR()) {
            return ICCardError.Type.IC_TIMEOUT_ERROR
        }
        if (status == CardKindInspectionError.getCMN03_CARD_CONNECTION_ERROR()) {
            return ICCardError.Type.IC_CONNECTION_ERROR
        }
        // The reader-mode and standard-mode setting errors each have their own unusable code, but
        // both lead to the same type.
        if (status == NFCReaderModeSettingError.getCMN01_NFC_UNUSABLE_ERROR() || status == NFCStandardModeSettingError.getCMN02_NFC_UNUSABLE_ERROR()) {
            return ICCardError.Type.IC_NFC_UNUSABLE
        }
        // The "none" code from either setting error means the device has no NFC.
        if (status == NFCReaderModeSettingError.getCMN01_NFC_NONE_ERROR() || status == NFCStandardModeSettingError.getCMN02_NFC_NONE_ERROR()) {
            return ICCardError.Type.IC_NFC_NOT_EQUIPPED
        }
        // Callers treat this result as unmapped.
        return ICCardError.Type.IC_UNEXPECTED_ERROR
    }

    companion object {
        /**
         * ログ
         */
        private val logger: Logger = LoggerFactory.getLogger(ICCardReadingAbortProcessor::class.java)
    }
}
