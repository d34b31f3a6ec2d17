/*
 * Submits a selfie as the person's face for the ID check tied to a matching ID. execute looks up
 * the ID-check ID, sends the image in a create-face request through Server.createSubmitFace, and
 * turns the reply into the evaluated items or an ErrorResult. For server error codes, the
 * ErrorResult comes from the inherited getErrorResult.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateFaceRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateFaceRequestResult
import jp.co.fenvarel.onboarding.sdk.http.types.result.ErrorHandleableProcessor
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateFaceRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager
import jp.co.fenvarel.onboarding.sdk.types.callback.RegisterSelfieCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters

/**
 * 顔撮影の画像を、照合 ID の本人認証へ本人の顔として提出します。
 * サーバーの品質評価でエラーコードが返れば、そのコードに対応するエラーを返します。
 */
class RegisterSelfieProcessor(private val context: Context) : ErrorHandleableProcessor() {

    fun execute(parameters: MatchingParameters, selfieImage: Bitmap, callback: RegisterSelfieCallback) {
        // A missing ID-check ID gives IF_ERROR before any request is built.
        val idCheckId = UniversalInfoAccessManager(context).getValue(parameters.id.id)
        if (idCheckId == null) {
            callback.onError(ErrorResult.IF_ERROR)
            return
        }
        val request = CreateFaceRequestServerRequest.create(selfieImage, idCheckId)
        Server.createSubmitFace(context, request, object : CreateFaceRequestCallback {
            override fun onSuccess(result: CreateFaceRequestResult) {
                val items = result.items
                val errorCode = result.errorCode
                // A reply that arrives but carries an error code is still a failure for the
                // caller; the items are passed on only when errorCode is null.
                if (errorCode != null) {
                    callback.onError(getErrorResult(errorCode))
                } else {
                    callback.onSuccess(items)
                }
            }

            override fun onError(result: ServerErrorResult) {
                // Every transport-level failure becomes SERVER_CONNECTION_ERROR; the details in
                // ServerErrorResult are not forwarded.
                callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
            }
        })
    }
}
