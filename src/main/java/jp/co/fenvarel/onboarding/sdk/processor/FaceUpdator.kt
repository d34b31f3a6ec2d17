/*
 * Sends an update for an already registered face to the server and relays the reply to the
 * caller's callback. execute accepts only the nested Parameters subclass, which adds faceId to the
 * shared registration fields. It builds an UpdateFaceServerRequest from those fields and hands it
 * to Server.updateFace. The anonymous UpdateFaceCallback logs each outcome, then passes a success
 * result through unchanged and reports any server error as ErrorResult.SERVER_CONNECTION_ERROR.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderI
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder
import android.content.Context
import android.graphics.Bitmap
import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.UpdateFaceCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.UpdateFaceServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.SubType
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult

/**
 * 登録済の顔を更新するクラス
 */
class FaceUpdator(context: Context) : AbstractFaceRegistrator(context) {
    companion object {
        private val logger = LoggerFactory.getLogger(FaceUpdator::class.java)
    }

    /**
     * When parameters are only the base type, the method throws instead of reporting through the
     * callback, so callback is never invoked on that path.
     */
    override fun execute(
        parameters: AbstractFaceRegistrator.Parameters,
        callback: AbstractFaceRegistrator.Callback
    ) {
        // parametersがFaceUpdator.Parameters型か確認
        if (parameters !is Parameters) {
            val illegalArgumentException =
                IllegalArgumentException(
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (KeyProviderU.key() xor 0xf9db2bad.toInt()).toChar(),
                        (KeyProviderV.key() xor 0x1edc7c23).toChar()
                    )
                )
            throw illegalArgumentException
        }

        // リクエストを生成
        val matchingId: String = parameters.matchingIDResult.id
        val request = UpdateFaceServerRequest.create(
            parameters.subType,
            parameters.faceImage,
            matchingId,
            parameters.idCheckId,
            parameters.faceId
        )

        Server.updateFace(
            context,
            request,
            object : UpdateFaceCallback {
                override fun onSuccess(result: AddFacesResult) {
                    logger.debug(
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (KeyProviderI.key() xor 0x3208d19e).toChar(),
                            (KeyProviderI.key() xor 0x3208d10b).toChar(),
                            (KeyProviderU.key() xor 0xf9db2bfd.toInt()).toChar()
                        )
                    )
                    // The server's AddFacesResult is forwarded as is, with no checking or
                    // conversion.
                    callback.onSuccess(result)
                }

                override fun onError(result: ServerErrorResult) {
                    logger.error(
                        StringDecoder.decodeWithTwoKeys(
                            "",
                            (KeyProviderU.key() xor 0xf9db2b6e.toInt()).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c22).toChar()
                        )
                    )
                    // Every ServerErrorResult maps to this single error code, whatever it
                    // contains; the result itself is neither forwarded nor logged.
                    callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
                }
            }
        )
    }

    /**
     * Extends the base parameters with faceId, which execute passes as the last argument of
     * UpdateFaceServerRequest.create.
     */
    class Parameters(
        matchingIDResult: GetMatchingIDResult,
        idCheckId: String,
        subType: SubType,
        faceImage: Bitmap,
        val faceId: String
    ) : AbstractFaceRegistrator.Parameters(matchingIDResult, idCheckId, subType, faceImage)
}
