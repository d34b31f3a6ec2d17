/*
 * Builds an ID-check request that holds a reference ID, a user ID and the current time formatted
 * as text, and create is the only way to build one.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import decoder.KeyProviderV
import decoder.StringDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CreateIdCheckServerRequest private constructor(

    private val requestTime: String,
    private val transactionID: String,
    private val referenceID: String,
) : ServerRequest {

    companion object {
        @JvmStatic
        fun create(
            userId: String,
            referenceID: String
        ): CreateIdCheckServerRequest {
            val now = Date()
            // The pattern is decoded at run time and uses the device's default locale.
            val sdf =
                SimpleDateFormat(
                    StringDecoder.decode(
                        "",
                        (KeyProviderV.key() xor 0x1edc7c42).toChar(),
                        (KeyProviderV.key() xor 0x1edc7c20).toChar()
                    ),
                    Locale.getDefault()
                )

            val requestTime = sdf.format(now)
            // The userId argument is stored as the transactionID field.
            return CreateIdCheckServerRequest(requestTime, userId, referenceID)
        }
    }
}
