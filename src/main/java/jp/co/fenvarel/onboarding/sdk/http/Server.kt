/*
 * Gives the SDK one set of static entry points for calling the server APIs. Call initialize first:
 * it fills JSONServerResult's error message map from the context and installs a process-wide
 * cookie manager that later requests can share. Each API method builds a task from the context,
 * request and callback, then calls execute on it. Results come back only through the callback,
 * never as a return value. ocrCheck also chooses which task to build, based on a flag and a string
 * resource.
 */
package jp.co.fenvarel.onboarding.sdk.http

import decoder.StringDecoder
import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderV

import android.content.Context

import java.net.CookieHandler
import java.net.CookieManager

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.AddFacesCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateFaceRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateIdCheckCallBack
import jp.co.fenvarel.onboarding.sdk.http.callback.DeleteFaceCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.EvaluateIdCheckCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.GetRegistrationRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback
import jp.co.fenvarel.onboarding.sdk.http.callback.UpdateFaceCallback
import jp.co.fenvarel.onboarding.sdk.http.task.AddFacesTask
import jp.co.fenvarel.onboarding.sdk.http.task.CreateFaceRequestTask
import jp.co.fenvarel.onboarding.sdk.http.task.CreateIdCheckTask
import jp.co.fenvarel.onboarding.sdk.http.task.DeleteFaceTask
import jp.co.fenvarel.onboarding.sdk.http.task.DocumentDeficiencyCheckTask
import jp.co.fenvarel.onboarding.sdk.http.task.EvaluateIdCheckTask
import jp.co.fenvarel.onboarding.sdk.http.task.GetRegistrationRequestTask
import jp.co.fenvarel.onboarding.sdk.http.task.NOcrCheckTask
import jp.co.fenvarel.onboarding.sdk.http.task.UpdateFaceTask
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.AddFacesServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateFaceRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.DeleteFaceServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.EvaluateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.GetRegistrationRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.UpdateFaceServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.JSONServerResult
import jp.co.fenvarel.onboarding.sdk.types.internal.OcrVendor

/**
 * サーバーとの通信処理のインターフェースです。
 *
 * 各サーバーAPIと通信する処理について定義しています。
 */
object Server {

    /**
     * 処理の初期化を行います。
     */
    @JvmStatic
    fun initialize(context: Context) {
        // This runs before the cookie setup. Callers should finish initialize before any API
        // method so that response handling can use the map.
        JSONServerResult.initializeErrorMessageMap(context)
        this.initializeCookie()
    }

    /**
     * Cookieの初期化を行います。
     */
    private fun initializeCookie() {
        // setDefault replaces the default CookieHandler for the whole JVM with a new in-memory
        // CookieManager. Calling initialize again therefore drops any cookies stored so far.
        CookieHandler.setDefault(CookieManager())
    }

    /**
     * 顔画像の追加を行います。
     */
    @JvmStatic
    fun addFaces(context: Context, request: AddFacesServerRequest, callback: AddFacesCallback) {
        // A new task is built on every call, and nothing is returned here. Success or failure
        // reaches the caller only through the AddFacesCallback given to the task.
        val task = AddFacesTask(context, request, callback)
        task.execute()
    }

    /**
     * This starts an ID check creation in the same way as the other methods. Its callback
     * parameter is named back but plays the same role.
     */
    @JvmStatic
    fun createIdCheck(
        context: Context,
        request: CreateIdCheckServerRequest,
        back: CreateIdCheckCallBack
    ) {
        CreateIdCheckTask(context, request, back).execute()
    }

    /**
     * 本人認証を行います。
     */
    @JvmStatic
    fun createSubmitFace(
        context: Context,
        request: CreateFaceRequestServerRequest,
        callback: CreateFaceRequestCallback
    ) {
        val task = CreateFaceRequestTask(context, request, callback)
        task.execute()
    }

    /**
     * 顔画像の削除を行います。
     */
    @JvmStatic
    fun deleteFace(context: Context, request: DeleteFaceServerRequest, callback: DeleteFaceCallback) {
        // This follows the same pattern: build one task and execute it, with the outcome delivered
        // to the callback.
        DeleteFaceTask(context, request, callback).execute()
    }

    /**
     * 本人認証の結果を取得をします。
     */
    @JvmStatic
    fun evaluateIdCheck(
        context: Context,
        request: EvaluateIdCheckServerRequest,
        callback: EvaluateIdCheckCallback
    ) {
        val task = EvaluateIdCheckTask(context, request, callback)
        task.execute()
    }


    /**
     * 本人認証の事前申込情報の取得を行います。
     */
    @JvmStatic
    fun getRegistrationRequest(context: Context, request: GetRegistrationRequestServerRequest, callback: GetRegistrationRequestCallback) {
        val task = GetRegistrationRequestTask(context, request, callback)
        task.execute()
    }

    /**
     * ユーザーの本人認証画像の更新を行います。
     */
    @JvmStatic
    fun updateFace(context: Context, request: UpdateFaceServerRequest, callback: UpdateFaceCallback) {
        UpdateFaceTask(context, request, callback).execute()
    }

    /**
     * 本人確認書類のOCRチェックを行います。
     * useDeficiencyCheckがtrueの場合は書類不備チェックを行い、
     * それ以外はOCRベンダー01の場合のみ対応します。
     */
    @JvmStatic
    fun ocrCheck(
        context: Context,
        request: OcrCheckServerRequest,
        useDeficiencyCheck: Boolean,
        callback: OcrCheckCallback
    ) {
        // The vendor comes from the app's string resources on each call. It is fixed by the
        // packaged resources, not by the request.
        val ocrVendor = context.getString(R.string.ocr_vendor)
        // The branches are checked in order, so the flag wins over the vendor. For example,
        // useDeficiencyCheck true with any vendor gives DocumentDeficiencyCheckTask. With the flag
        // false, a vendor equal to OCR_VENDOR_01.getString() gives NOcrCheckTask, and any other
        // vendor throws.
        val task = when {
            useDeficiencyCheck -> {
                DocumentDeficiencyCheckTask(context, request, callback)
            }
            ocrVendor == OcrVendor.OCR_VENDOR_01.getString() -> {
                NOcrCheckTask(context, request, callback)
            }
            else -> {
                // The throw happens before any task exists, so the callback is never invoked and
                // the caller sees the exception directly. The message is the string returned by
                // StringDecoder.decodeThreeKey with the vendor value appended.
                throw IllegalArgumentException(
                    StringDecoder.decodeThreeKey(
                        "",
                        (KeyProviderJ.key() xor 0xe9fc9022.toInt()).toChar(),
                        (KeyProviderV.key() xor 0x1edc7c85).toChar(),
                        (KeyProviderI.key() xor 0x3208d1c3).toChar()
                    ) + ocrVendor
                )
            }
        }
        // This line is reached only after one of the first two branches has chosen a task.
        task.execute()
    }
}
