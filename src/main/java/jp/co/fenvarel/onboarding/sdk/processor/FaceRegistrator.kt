/*
 * Registers a face for the normal identity check. execute checks that it was given this class's
 * own Parameters, builds an AddFacesServerRequest from them and sends it through Server.addFaces.
 * On success, the returned face ID is saved under the sub type before the caller's callback
 * receives the result. On a server error, the caller receives SERVER_CONNECTION_ERROR rather than
 * the server's own error result.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import codec.KeyProviderI
import codec.KeyProviderJ
import codec.KeyProviderU
import codec.KeyProviderV
import codec.StringDecoder

import android.content.Context
import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.AddFacesCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.AddFacesServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.SubType
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult

/**
 * [AbstractFaceRegistrator] を継承したクラス
 * 通常の本人確認（顔登録）の処理を実行する
 */
class FaceRegistrator(context: Context) : AbstractFaceRegistrator(context) {

    /**
     * 本人確認（顔登録）を呼び出す
     * @param parameters 本人確認（顔登録）のパラメータ
     * @param callback コールバック
     */
    override fun execute(
        parameters: AbstractFaceRegistrator.Parameters,
        callback: Callback
    ) {
        // The base type could accept another Parameters subclass, but only this one carries the
        // document type the request needs, so any other kind is rejected with
        // IllegalArgumentException before a request is sent.
        if (parameters !is Parameters) {
            throw IllegalArgumentException(
                StringDecoder.decode(
                    "",
                    (KeyProviderI.key() xor 0x3208d13d).toChar(),
                    (KeyProviderI.key() xor 0x3208d1ce).toChar()
                )
            )
        }
        // The request uses only the id field of the matching ID result.
        val matchingIdResult = parameters.matchingIDResult.id
        val request = AddFacesServerRequest.create(
            parameters.subType,
            parameters.faceImage,
            matchingIdResult,
            parameters.idCheckId,
            parameters.getDocumentType()
        )
        Server.addFaces(
            context = context,
            request = request,
            callback = object : AddFacesCallback {
                override fun onSuccess(result: AddFacesResult) {
                    logger.debug(
                        StringDecoder.decode(
                            "",
                            (KeyProviderV.key() xor 0x1edc7c9b).toChar(),
                            (KeyProviderI.key() xor 0x3208d1c7).toChar()
                        )
                    )
                    // saveFaceId is called before callback.onSuccess, so the save has already been
                    // attempted when the caller is notified.
                    saveFaceId(parameters.subType, result.faceId)
                    callback.onSuccess(result)
                }

                override fun onError(result: ServerErrorResult) {
                    logger.error(
                        StringDecoder.decode(
                            "",
                            (KeyProviderU.key() xor 0xf9db2be7.toInt()).toChar(),
                            (KeyProviderJ.key() xor 0xe9fc9053.toInt()).toChar()
                        )
                    )
                    // The ServerErrorResult's details are not passed on; every server error
                    // reaches the caller as the same SERVER_CONNECTION_ERROR.
                    callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
                }
            }
        )
    }

    /**
     * 本人確認（顔登録）のパラメータを定義するクラス
     */
    class Parameters(
        matchingIDResult: GetMatchingIDResult,
        idCheckId: String,
        subType: SubType,
        faceImage: Bitmap,
        private val documentType: String
    ) : AbstractFaceRegistrator.Parameters(
        matchingIDResult = matchingIDResult,
        idCheckId = idCheckId,
        subType = subType,
        faceImage = faceImage
    ) {
        /**
         * Exposes the private documentType so execute can pass it as the last argument to
         * AddFacesServerRequest.create.
         */
        fun getDocumentType(): String {
            return documentType
        }
    }

    private companion object {
        /**
         * One logger held by the companion object is shared by every FaceRegistrator instance.
         */
        val logger = LoggerFactory.getLogger(FaceRegistrator::class.java)
    }
}
