/*
 * Builds an immutable request holding a transaction ID, an ID-check ID and a request time. The
 * private constructor leaves create as the only entry point. create formats the current time with
 * a pattern decoded at runtime and hands all three values to the constructor.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import codec.StringDecoder
import codec.KeySalt
import codec.KeyShard
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EvaluateIdCheckServerRequest private constructor(
    private val requestTime: String,

    private val transactionID: String,

    private val idcheckID: String,

    ) : ServerRequest {

    companion object {
        @JvmStatic
        fun create(
            transactionID: String,
            idCheckID: String,
        ): EvaluateIdCheckServerRequest {
            val date = Date()
            // The format pattern is decoded at runtime.
            val time = StringDecoder.decode(
                "",
                (KeyShard.value() xor 0x1edc7c5b).toChar(),
                (0xf9db2bfd.toInt() xor KeySalt.value()).toChar(),
            )
            // A new SimpleDateFormat on each call keeps this non-thread-safe class from being
            // shared between threads. The default locale means any text fields in the pattern can
            // differ from device to device.
            val df: DateFormat = SimpleDateFormat(time, Locale.getDefault())
            val requestTime = df.format(date)

            return EvaluateIdCheckServerRequest(
                requestTime = requestTime,
                transactionID = transactionID,
                idcheckID = idCheckID,
            )
        }
    }
}
