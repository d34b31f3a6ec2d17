/*
 * Builds the request body for replacing a registered face; the private constructor leaves create
 * as the only way to make one.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.types.common.SubType

/**
 * 登録済みの顔画像 (faceID) を差し替えるリクエスト
 */
class UpdateFaceServerRequest private constructor(
    private val subtype: String,
    private val image: String,
    private val matchingID: String,
    private val idcheckID: String,
    private val faceID: String
) : ServerRequest {

    companion object {
        @JvmStatic
        fun create(
            subType: SubType,
            faceImage: Bitmap,
            matchingId: String,
            idCheckId: String,
            faceId: String
        ): UpdateFaceServerRequest {
            // The SubType is passed by its enum name (for example "DOCUMENT_FACE2") and the Bitmap
            // as a JPEG Base64 string from toJpegBase64; the three IDs pass through unchanged.
            return UpdateFaceServerRequest(subType.name, faceImage.toJpegBase64(), matchingId, idCheckId, faceId)
        }
    }
}
