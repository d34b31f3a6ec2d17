/*
 * Compresses the bitmap as JPEG at quality 90 and returns Base64 without line breaks, as
 * AddFacesServerRequest sends it.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * 顔画像を送信用の JPEG Base64 文字列にする
 */
internal fun Bitmap.toJpegBase64(): String {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 90, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}
