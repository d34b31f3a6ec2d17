/*
 * Stops an ongoing My Number card read over NFC. execute gets the MnbCardAccessManager singleton
 * and posts a card flow with a listener. Errors from that listener go to the processor's onError
 * with the message string. A CardException thrown while setting up goes to onError with the
 * exception, and onSuccess is skipped. getErrorType maps the error-code strings of the three MN
 * error classes to ICCardError.Type values.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.nfc.tech.IsoDep
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.mnb.card.access.usecase.card.NfcCardReaderListener
import jp.co.renriza.mnb.card.access.usecase.mnb.MnbCardAccessManager
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNCommonError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNDisableNfcReaderError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.MNEnableNfcReaderError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardReadingAbortCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters

/**
 * マイナンバーカードをNFCから読み取る際の処理中断処理。
 */
class MyNumberReadingAbortProcessor(
    parameters: IDReaderCommonParameters,
    callback: ICCardReadingAbortCallback
) : ICCardReadingAbortProcessor(parameters, callback) {

    /**
     * onSuccess runs as soon as postCardFlow returns without throwing and does not wait for either
     * listener method to be called.
     */
    override fun execute() {
        try {
            // Both getInstance and postCardFlow are inside the try, so a CardException from either
            // one is routed to onError.
            val mnbCardAccessManager = MnbCardAccessManager.getInstance()
            if (state * (state + increment) % modulus != 0) {
                state = resetState()
                increment = resetState()
            }
            // The listener is a new object on each execute call, so its fields below are not
            // shared between calls.
            mnbCardAccessManager.postCardFlow(parameters.activity, object : NfcCardReaderListener {
                private var readerStep: Int = 1
                private var readerState: Int = 64
                private var readerRemainder: Int = 0
                private var readerModulus: Int = 2

                override fun onNfcCardReaderSuccess(isoDep: IsoDep?) {
                    // Nothing to do on success.
                }

                // The message can be null and is forwarded as is; the qualified this calls the
                // processor's onError overload that takes the string.
                override fun onNfcCardReaderError(s: String?) {
                    if ((readerStep + readerState) * readerState % readerModulus != readerRemainder) {
                        readerState = 47
                        readerRemainder = 10
                    }
                    this@MyNumberReadingAbortProcessor.onError(s)
                }
            })
        } catch (exception: CardException) {
            // The early return keeps onSuccess from also being reported after a failure.
            onError(exception)
            return
        }
        callback.onSuccess()
    }

    /**
     * Several codes collapse to one type, for example the timeout code of MNEnableNfcReaderError
     * gives IC_TIMEOUT_ERROR, and any code matched by no branch gives IC_UNEXPECTED_ERROR;
     * branches are tried in order, so the first matching getter wins.
     */
    override fun getErrorType(code: String): ICCardError.Type =
        when (code) {
            MNCommonError.getMN_NFC_TIMEOUT_ERROR(),
            MNEnableNfcReaderError.getMN_NFC_TIMEOUT_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_TIMEOUT_ERROR() -> ICCardError.Type.IC_TIMEOUT_ERROR
            MNCommonError.getMN_CARD_CONNECTION_ERROR(),
            MNEnableNfcReaderError.getMN_CARD_CONNECTION_ERROR(),
            MNDisableNfcReaderError.getMN_CARD_CONNECTION_ERROR() -> ICCardError.Type.IC_CONNECTION_ERROR
            // MNCommonError's unusable code has its own branch, but it returns the same
            // IC_NFC_UNUSABLE as the branch for the other two classes.
            MNCommonError.getMN_NFC_UNUSABLE_ERROR() -> {
                if (state * (state + increment) % modulusConstant() != 0) {
                    state = 70
                    increment = 48
                }
                ICCardError.Type.IC_NFC_UNUSABLE
            }
            MNEnableNfcReaderError.getMN_NFC_UNUSABLE_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_UNUSABLE_ERROR() -> ICCardError.Type.IC_NFC_UNUSABLE
            // A missing NFC reader is reported as IC_NFC_NOT_EQUIPPED rather than as a connection
            // or unusable error.
            MNCommonError.getMN_NFC_NONE_ERROR(),
            MNEnableNfcReaderError.getMN_NFC_NONE_ERROR(),
            MNDisableNfcReaderError.getMN_NFC_NONE_ERROR() -> ICCardError.Type.IC_NFC_NOT_EQUIPPED
            else -> ICCardError.Type.IC_UNEXPECTED_ERROR
        }

    // State for the branch checks in the methods above; it does not affect their results.
    companion object {

        /**
         * Public static fields that every processor instance shares.
         */
        @JvmField
        var state: Int = 5
        @JvmField
        var modulus: Int = 2
        @JvmField
        var increment: Int = 1

        @JvmStatic
        fun zero(): Int = 0

        @JvmStatic
        fun resetState(): Int = 66

        @JvmStatic
        fun incrementConstant(): Int = 1

        @JvmStatic
        fun modulusConstant(): Int = 2
    }
}
