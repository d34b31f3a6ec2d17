/*
 * Builds a request that carries a selfie image as Base64 JPEG text, plus a transaction ID, an
 * optional execute flag and the current time formatted as text. The private constructor means
 * callers must go through create, which stamps the time and encodes the bitmap.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import android.graphics.Bitmap
import android.util.Base64
import decoder.KeyProviderJ
import decoder.StringDecoder
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CreateFaceRequestServerRequest private constructor(
    private val requestTime: String,
    private val transactionID: String,
    private val sensitiveData: String,
    private val executeFlag: String?
) : ServerRequest {

    companion object {

        private fun toBase64(source: Bitmap): String {
            val baos = ByteArrayOutputStream()
            // Compresses to JPEG at quality 96 in memory, then encodes with NO_WRAP so the Base64
            // text has no line breaks.
            source.compress(Bitmap.CompressFormat.JPEG, 96, baos)
            return Base64.encodeToString(
                baos.toByteArray(),
                Base64.NO_WRAP
            )
        }

        @JvmStatic
        fun create(selfieImage: Bitmap, transactionID: String, executeFlag: String? = null): CreateFaceRequestServerRequest {
            val now = Date()
            // StringDecoder.decode builds the date pattern at run time, and the device's default
            // locale formats it, so the text can change with device settings.
            val sdf = SimpleDateFormat(
                StringDecoder.decode(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc90dc.toInt()).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9059.toInt()).toChar()
                ),
                Locale.getDefault()
            )
            val requestTime = sdf.format(now)

            val request = CreateFaceRequestServerRequest(
                requestTime = requestTime,
                transactionID = transactionID,
                sensitiveData = toBase64(selfieImage),
                executeFlag = executeFlag
            )

            return request
        }
    }
}
