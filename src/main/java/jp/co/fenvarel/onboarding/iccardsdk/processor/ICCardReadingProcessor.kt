/*
 * Runs the card-independent part of an IC card read. execute checks the parameters and starts
 * reader mode; onReadingSuccess identifies a detected card, rejects other card types and aborted
 * reads, then calls the subclass's analyzeIsoDep. Error codes from reader mode or a CardException
 * are classified by errorTypeOf, subclass mapping first and the shared NFC mapping second.
 * callbackError and callbackSuccess both disable reader mode before calling the caller back.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.app.Activity
import android.nfc.tech.IsoDep
import androidx.annotation.IntegerRes
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.renriza.card_mnc.MncErrorCodes
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.f_jla_cmn.CardReader
import jp.co.renriza.image_dlc.DlcErrorCodes
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.NFCReaderModeSettingError
import jp.co.fenvarel.onboarding.iccardsdk.processor.error.NFCStandardModeSettingError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardResultCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.ICCardParameters

/**
 * ICカード読み取り処理の共通部分：リーダーモードを開始し、検出したカードの種別を判別して、
 * 派生クラスの読み込み処理に渡す。
 * @param id 読み取りタイムアウト（秒）の整数リソースID
 */
abstract class ICCardReadingProcessor<
        PARAMETERS : ICCardParameters,
        CALLBACK : ICCardResultCallback<RESULT, ERROR>,
        RESULT,
        ERROR : ICCardError,
        COMMON>(
    parameters: PARAMETERS,
    callback: CALLBACK,
    @IntegerRes private val id: Int
) : Processor<PARAMETERS, CALLBACK, ERROR>(parameters, callback) {

    /** 読み取りの中断が要求されたか */
    protected val abort = AtomicBoolean(false)

    /** エラー通知時にリーダーモードを切るか */
    protected var isCallDisable = false

    /** 読み取りを中断する */
    fun setAbort() {
        // The flag is read in onReadingSuccess before analyzeIsoDep and by the full-reading
        // subclasses before their server request, so a card command already running still
        // completes.
        abort.set(true)
    }

    override fun execute() {
        // Reported straight to the callback rather than through callbackError, since reader mode
        // hasn't been started and nothing needs disabling.
        if (!parameters.isValid()) {
            callback.onError(createError(ICCardError.Type.IC_UNEXPECTED_ERROR))
            return
        }
        // isCallDisable stays true from here until callbackSuccess clears it; callbackError leaves
        // it as it is.
        isCallDisable = true
        enableNfc(parameters.activity)
    }

    /** リーダーモードを開始する */
    protected abstract fun enableNfc(activity: Activity)

    /** リーダーモードを終了する */
    protected abstract fun disableReaderMode()

    /** 種別を判別したカードを読み込む */
    protected abstract fun analyzeIsoDep(dep: IsoDep)

    /** カード種別判別の結果が、読み取り対象のカードか */
    protected abstract fun isTargetCard(id: String): Boolean

    /** エラーコードから、処理ごとのエラー種別を返す。どの処理にも当たらなければ UNKNOWN */
    protected abstract fun getErrorType(s: String): ICCardError.Type

    /**
     * The one-argument form gives an error without a description; onError uses the two-argument
     * form with the raw code text.
     */
    protected abstract fun createError(errorType: ICCardError.Type): ERROR

    protected abstract fun createError(errorType: ICCardError.Type, errorMessage: String): ERROR

    /** 読み取りタイムアウト（ミリ秒） */
    protected fun getTimeout(activity: Activity): Int = activity.resources.getInteger(id) * 1000

    /** カードを検出した：種別を判別して読み込む */
    protected open fun onReadingSuccess(dep: IsoDep) {
        // A failed identification takes the CardException path, which classifies the exception's
        // status.
        val cardId = try {
            CardReader.getInstance().readCard(dep)
        } catch (e: CardException) {
            callbackError(e)
            return
        }
        // Checked before the abort flag, so a wrong card reports IC_UNSUPPORTED_CARD_ERROR (503)
        // even when an abort was requested.
        if (!isTargetCard(cardId)) {
            callbackError(createError(ICCardError.Type.IC_UNSUPPORTED_CARD_ERROR))
            return
        }
        if (abort.get()) {
            callbackError(createError(ICCardError.Type.IC_UNEXPECTED_ERROR))
            return
        }
        analyzeIsoDep(dep)
    }

    /** リーダーモードでエラーが発生した */
    protected open fun onReadingError(s: String) {
        onError(s)
    }

    /** 処理ごとのエラーに当たらないエラーコードの種別（NFCの設定・通信） */
    protected open fun setErrorType(s: String): ICCardError.Type {
        // Both NFC-none codes give IC_NFC_NOT_EQUIPPED (501) and any unmatched code gives
        // IC_UNEXPECTED_ERROR (500), so this never returns UNKNOWN.
        return when (s) {
            NFCReaderModeSettingError.getCMN01_NFC_TIMEOUT_ERROR() -> ICCardError.Type.IC_TIMEOUT_ERROR
            NFCReaderModeSettingError.getCMN01_NFC_UNUSABLE_ERROR(),
            NFCStandardModeSettingError.getCMN02_NFC_UNUSABLE_ERROR() -> ICCardError.Type.IC_NFC_UNUSABLE
            NFCReaderModeSettingError.getCMN01_NFC_NONE_ERROR(),
            NFCStandardModeSettingError.getCMN02_NFC_NONE_ERROR() -> ICCardError.Type.IC_NFC_NOT_EQUIPPED
            DlcErrorCodes.CONNECTION_ERROR, MncErrorCodes.CONNECTION_ERROR -> ICCardError.Type.IC_CONNECTION_ERROR
            else -> ICCardError.Type.IC_UNEXPECTED_ERROR
        }
    }

    private fun errorTypeOf(s: String): ICCardError.Type {
        val type = getErrorType(s)
        // Because setErrorType never returns UNKNOWN, neither does this.
        return if (type == ICCardError.Type.UNKNOWN) setErrorType(s) else type
    }

    override fun onError(error: String?) {
        // A null code is treated as an empty string, both for classification and as the
        // description.
        callbackError(createError(errorTypeOf(error ?: ""), error ?: ""))
    }

    override fun onError(error: CardException) {
        // The description is the status, a space, then the detail.
        callbackError(createError(errorTypeOf(error.status), error.status + " " + error.detail))
    }

    /** カード処理の例外を通知する */
    protected fun callbackError(e: CardException) {
        onError(e)
    }

    /** エラーを通知する */
    protected open fun callbackError(e: ERROR) {
        // Every ERROR sent through here, including those built by onError, disables reader mode
        // before the caller's onError runs.
        disableReaderMode()
        callback.onError(e)
    }

    /** 読み取り結果を通知する */
    protected fun callbackSuccess(result: RESULT & Any) {
        disableReaderMode()
        isCallDisable = false
        callback.onSuccess(result)
    }
}
