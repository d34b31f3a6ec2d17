/*
 * Request that adds a face image to an ID check. It can only be built through create, which turns
 * the SubType into its enum name and the Bitmap into a JPEG Base64 string before storing all five
 * values.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.types.common.SubType

/**
 * 本人確認書類の顔画像を本人認証 (idCheckID) へ追加するリクエスト
 */
class AddFacesServerRequest private constructor(
    private val subtype: String,
    private val image: String,
    private val matchingID: String,
    private val idcheckID: String,
    private val documentType: String
) : ServerRequest {

    companion object {
        @JvmStatic
        fun create(
            subType: SubType,
            faceImage: Bitmap,
            matchingId: String,
            idCheckId: String,
            documentType: String
        ): AddFacesServerRequest {
            return AddFacesServerRequest(subType.name, faceImage.toJpegBase64(), matchingId, idCheckId, documentType)
        }
    }
}
