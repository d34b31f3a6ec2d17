/*
 * Builds an immutable request from a policy ID and a user ID, stamped with the current time. The
 * private constructor leaves create as the only entry point. create formats the time with a
 * pattern decoded at runtime in the default locale, then passes the values to the constructor.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request

import codec.StringDecoder
import codec.KeyMask
import codec.KeySeed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GetRegistrationRequestServerRequest private constructor(
    private val UUID: String,

    private val requestTime: String,

    private val policyID: String,

    private val registrationID: String,

    ) : ServerRequest {

    companion object {
        @JvmStatic
        fun create(
            policyId: String,
            userId: String,
        ): GetRegistrationRequestServerRequest {
            val date = Date()
            // The format pattern is decoded at runtime.
            val time = StringDecoder.decode(
                "",
                (KeyMask.value() xor 0xe9fc9082.toInt()).toChar(),
                (KeySeed.value() xor 0x3208d1c1).toChar(),
            )
            val requestTime = SimpleDateFormat(time, Locale.getDefault()).format(date)

            // The single userId argument fills both UUID and registrationID, so those two fields
            // always hold the same value.
            return GetRegistrationRequestServerRequest(
                UUID = userId,
                requestTime = requestTime,
                policyID = policyId,
                registrationID = userId,
            )
        }
    }
}
