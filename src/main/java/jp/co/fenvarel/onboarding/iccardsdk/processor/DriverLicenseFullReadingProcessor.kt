/*
 * Completes a driver license read once the common data with both PIN retry counters is in hand.
 * analyzeIsoDep stops on a zero counter, verifies both PINs, reads the card files, checks the
 * abort flag and asks ICCardServer.verifyChkCdDL to vouch for the details. Failures go through
 * callbackError and success through callbackSuccess, so reader mode is turned off either way. The
 * companion functions turn PIN counters and server errors into error types.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.nfc.tech.IsoDep
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.image_dlc.DriverLicenseController
import jp.co.renriza.image_dlc.DriverLicenseRetryCounterResult
import jp.co.renriza.image_dlc.SignatureInfo
import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.http.ICCardServer
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdDLCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdDLResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdDLServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.DLAllInfoCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.DriverLicenseRetryCounterError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseDetailedDataResult

/**
 * 運転免許証の全データ読み取り：暗証番号1・2を照合し、記載事項・本籍・記載事項変更等・写真・電子署名を読んで、
 * チェックコード照合サーバーで照合する。暗証番号の不一致はリトライカウンタ付きのエラーで通知する。
 */
class DriverLicenseFullReadingProcessor(
    parameters: DriverLicenseAllDataParameters,
    callback: DLAllInfoCallback,
) : DriverLicenseReadingProcessor<DriverLicenseAllDataParameters, DLAllInfoCallback, DriverLicenseAllDataResult, DriverLicenseRetryCounterError>(
    parameters,
    callback,
    R.integer.ic_card_reading_timeout
) {
    /**
     * Both factories build a DriverLicenseRetryCounterError without retry counters, for errors the
     * base class raises that carry no PIN state.
     */
    override fun createError(type: ICCardError.Type) = DriverLicenseRetryCounterError(type)
    override fun createError(type: ICCardError.Type, description: String) =
        DriverLicenseRetryCounterError(type, description)

    override fun analyzeIsoDep(dep: IsoDep, commonData: DriverLicenseCommonDataResult) {
        // A counter already at 0 means the card is locked, so no PIN is sent: retryPin1 0 and
        // retryPin2 3 give IC_DL_LOCKED_ERROR (527) with both match flags false.
        if (commonData.retryPin1 == 0 || commonData.retryPin2 == 0) {
            callbackError(DriverLicenseRetryCounterError(ICCardError.Type.IC_DL_LOCKED_ERROR, null,
                DriverLicenseRetryCounterResult(false, false, commonData.retryPin1, commonData.retryPin2)))
            return
        }
        val controller = DriverLicenseController.getInstance()
        // Every card read sits in one try, so a CardException from any step is reported and
        // returns before the server step; the try's value is the assembled detail.
        val detail = try {
            val counter = controller.verifyPin(dep, parameters.pin1, parameters.pin2)
            if (!counter.isPin1Matched || !counter.isPin2Matched) {
                // The counter from verifyPin goes into the error unchanged, so the caller sees the
                // remaining tries.
                callbackError(DriverLicenseRetryCounterError(pinErrorType(counter), null, counter))
                return
            }
            val data = controller.readDriverLicenseData(dep)
            val domicile = controller.readDomicileData(dep)
            val additional = controller.readAdditionalData(dep)
            val face = controller.readFaceImage(dep)
            // Read last because its message input is built from the raw license data, the raw
            // domicile data and the face image read just before; the additional data is not part
            // of it.
            val sign = controller.readSignatureInfo(dep, SignatureInfo.MessageInfo(data.raw, domicile.raw, face.j2KImage))
            // A missing domicile becomes an empty string.
            DriverLicenseDetailedDataResult(data, additional, domicile.domicile ?: "", sign, face)
        } catch (e: CardException) {
            callbackError(e)
            return
        }
        // An abort requested during the card reads stops here, before any server request.
        if (abort.get()) {
            callbackError(createError(ICCardError.Type.IC_UNEXPECTED_ERROR))
            return
        }
        val activity = parameters.activity
        val request = VerifyChkCdDLServerRequest.create(activity.getString(R.string.enterprise_key), detail)
        ICCardServer.verifyChkCdDL(activity, request, object : VerifyChkCdDLCallback {
            override fun onSuccess(result: VerifyChkCdDLResult) {
                // Success waits for the server to accept the check code; the server's own result
                // value is not used.
                callbackSuccess(DriverLicenseAllDataResult(commonData, detail))
            }

            override fun onError(error: ServerErrorResult) {
                callbackError(createError(serverErrorType(error), error.message))
            }
        })
    }

    /**
     * MyNumberCardFullReadingProcessor also calls serverErrorType, which maps code -1 to
     * IC_SERVER_ERROR (506) and any code of 0 or more, e.g. 400, to IC_CHECK_CODE_ERROR (507).
     */
    companion object {
        /** 照合に失敗した暗証番号と、照合後の残り回数（0ならロック）からエラー種別を決める */
        @JvmStatic
        fun pinErrorType(counter: DriverLicenseRetryCounterResult): ICCardError.Type {
            // One exhausted counter marks the whole result locked: both PINs failing with
            // retryPin1 2 and retryPin2 0 give IC_DL_PIN_BOTH_LOCK_ERROR (526), and only PIN 1
            // failing with retryPin1 0 gives IC_DL_PIN1_LOCK_ERROR (524).
            val locked = (!counter.isPin1Matched && counter.retryPin1 == 0) || (!counter.isPin2Matched && counter.retryPin2 == 0)
            return when {
                !counter.isPin1Matched && !counter.isPin2Matched ->
                    if (locked) ICCardError.Type.IC_DL_PIN_BOTH_LOCK_ERROR else ICCardError.Type.IC_DL_PIN_BOTH_MISMATCH_ERROR
                !counter.isPin1Matched ->
                    if (locked) ICCardError.Type.IC_DL_PIN1_LOCK_ERROR else ICCardError.Type.IC_DL_PIN1_MISMATCH_ERROR
                else ->
                    if (locked) ICCardError.Type.IC_DL_PIN2_LOCK_ERROR else ICCardError.Type.IC_DL_PIN2_MISMATCH_ERROR
            }
        }

        /** 通信できなかった（負のコード）か、サーバーが照合を拒んだか */
        @JvmStatic
        fun serverErrorType(error: ServerErrorResult): ICCardError.Type =
            if (error.code < 0) ICCardError.Type.IC_SERVER_ERROR else ICCardError.Type.IC_CHECK_CODE_ERROR
    }
}
