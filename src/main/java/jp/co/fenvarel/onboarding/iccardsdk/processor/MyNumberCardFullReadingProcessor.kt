/*
 * Completes a My Number card read once the common data arrives through onGetRetryCounterInfo.
 * analyzeIsoDep stops on a zero counter, reads the my number and basic information with the
 * caller's password, reads the card image using the my number's text, checks the abort flag and
 * has ICCardServer.verifyChkCdMN accept the result. Each PIN failure becomes an
 * MNRetryCounterError holding both counters, the one not tested taken from the common data.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.nfc.tech.IsoDep
import jp.co.renriza.card_mnc.MncErrorCodes
import jp.co.renriza.card_mnc.RetryCounterReader
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.mnb.card.access.data.entity.mnb.CardTextInfo
import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue
import jp.co.renriza.mnb.card.access.data.entity.mnb.Utf8Text
import jp.co.renriza.mnb.card.access.usecase.mnb.MnbCardAccessManager
import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.http.ICCardServer
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdMNCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdMNResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdMNServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.MNInfoCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.MNRetryCounterError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberDetailedDataResult
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberRetryCounterResult

/**
 * 個人番号カードの全データ読み取り：券面事項入力補助APを暗証番号で照合して個人番号と基本4情報を読み、
 * 券面APを個人番号で照合して券面情報を読んで、チェックコード照合サーバーで照合する。
 * 暗証番号の不一致はリトライカウンタ付きのエラーで通知する。
 */
class MyNumberCardFullReadingProcessor(
    parameters: MyNumberAllDataParameters,
    callback: MNInfoCallback
) : MyNumberCardReadingProcessor<MyNumberAllDataParameters, MNInfoCallback, MyNumberAllDataResult, MNRetryCounterError>(
    parameters,
    callback,
    R.integer.ic_card_reading_timeout
) {
    override fun createError(type: ICCardError.Type) = MNRetryCounterError(type)
    override fun createError(type: ICCardError.Type, description: String) = MNRetryCounterError(type, description)

    override fun analyzeIsoDep(isoDep: IsoDep) {
        // The read continues in onGetRetryCounterInfo, which passes the common data on to the
        // two-argument analyzeIsoDep.
        getCommonData(isoDep)
    }

    override fun onGetRetryCounterInfo(isoDep: IsoDep, resultEntity: MyNumberCommonDataResult) {
        analyzeIsoDep(isoDep, resultEntity)
    }

    override fun analyzeIsoDep(isoDep: IsoDep, commonData: MyNumberCommonDataResult) {
        val apCount = commonData.surfaceApPasswordCount
        val supportCount = commonData.surfaceApSupportPasswordCount
        // A counter already at 0 stops the read before any PIN is sent: counts 3 and 0 give
        // IC_MN_LOCKED_ERROR (546) with counters (3, 0).
        if (apCount == 0 || supportCount == 0) {
            callbackError(MNRetryCounterError(ICCardError.Type.IC_MN_LOCKED_ERROR, null, MyNumberRetryCounterResult(apCount, supportCount)))
            return
        }
        val manager = MnbCardAccessManager.getInstance()
        var myNumber: Utf8Text? = null
        var basicInfo: CardTextInfo? = null
        var error: TaggedValue? = null
        // myNumber and error are read right after this call, so the code expects the callback to
        // have run when it returns; basic information is read only if this first read reported no
        // error.
        manager.postCardInfoInputSupportMyNumber(isoDep, parameters.password) { text, e -> myNumber = text; error = e }
        if (error == null) {
            manager.postCardInfoInputSupportBasicInfo(isoDep, parameters.password) { info, e -> basicInfo = info; error = e }
        }
        error?.let {
            // For a mismatch the tag is the remaining input-support count: tag 2 gives
            // IC_MN_SUPPORT_PASSWORD_MISMATCH_ERROR (541) with counters (apCount, 2), tag 0 gives
            // IC_MN_SUPPORT_PASSWORD_LOCK_ERROR (544); other labels go to the callbackError
            // overload for a TaggedValue.
            when (it.label) {
                MnbCardAccessManager.PIN_MISMATCH -> callbackError(MNRetryCounterError(
                    if (it.tag == 0) ICCardError.Type.IC_MN_SUPPORT_PASSWORD_LOCK_ERROR else ICCardError.Type.IC_MN_SUPPORT_PASSWORD_MISMATCH_ERROR,
                    null, MyNumberRetryCounterResult(apCount, it.tag)))
                MnbCardAccessManager.PIN_LOCKED -> callbackError(MNRetryCounterError(ICCardError.Type.IC_MN_LOCKED_ERROR, null,
                    MyNumberRetryCounterResult(apCount, 0)))
                else -> callbackError(it)
            }
            return
        }
        val image = try {
            // Reached only when neither input-support read reported an error, and the code relies
            // on myNumber being set at that point.
            RetryCounterReader.getInstance().readCardImage(isoDep, myNumber!!.text)
        } catch (e: CardException) {
            when (e.status) {
                MncErrorCodes.PIN_MISMATCH -> {
                    // The detail is read as the remaining count: "1" gives
                    // IC_MN_AP_PASSWORD_MISMATCH_ERROR (540) with counters (1, supportCount), "0"
                    // gives IC_MN_AP_PASSWORD_LOCK_ERROR (543).
                    val remaining = e.detail.toInt()
                    callbackError(MNRetryCounterError(
                        if (remaining == 0) ICCardError.Type.IC_MN_AP_PASSWORD_LOCK_ERROR else ICCardError.Type.IC_MN_AP_PASSWORD_MISMATCH_ERROR,
                        null, MyNumberRetryCounterResult(remaining, supportCount)))
                }
                // A locked AP is reported with its counter set to 0 and the input-support count
                // from the common data.
                MncErrorCodes.PIN_LOCKED -> callbackError(MNRetryCounterError(ICCardError.Type.IC_MN_LOCKED_ERROR, null,
                    MyNumberRetryCounterResult(0, supportCount)))
                else -> callbackError(e)
            }
            return
        }
        // Checked after every card read and before the server request.
        if (abort.get()) {
            callbackError(createError(ICCardError.Type.IC_UNEXPECTED_ERROR))
            return
        }
        // The same result object goes to the server and, once accepted, to the caller.
        val result = MyNumberAllDataResult(commonData, MyNumberDetailedDataResult(basicInfo!!, myNumber!!, image))
        val activity = parameters.activity
        val request = VerifyChkCdMNServerRequest.create(activity.getString(R.string.enterprise_key), result)
        ICCardServer.verifyChkCdMN(activity, request, object : VerifyChkCdMNCallback {
            override fun onSuccess(verified: VerifyChkCdMNResult) {
                callbackSuccess(result)
            }

            override fun onError(error: ServerErrorResult) {
                // Uses the driver license mapping: a negative code gives IC_SERVER_ERROR, any
                // other code IC_CHECK_CODE_ERROR.
                callbackError(createError(DriverLicenseFullReadingProcessor.serverErrorType(error), error.message))
            }
        })
    }
}
