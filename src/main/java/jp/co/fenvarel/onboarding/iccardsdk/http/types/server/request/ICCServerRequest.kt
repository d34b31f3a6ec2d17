/*
 * Base for server requests that keeps an enterprise key and offers subclasses Base64 encoding.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request

import android.util.Base64

abstract class ICCServerRequest(
    private val enterpriseKey: String
) : ServerRequest {

    companion object {
        @JvmStatic
        protected fun byteArrayToBase64(byteArray: ByteArray) =
            Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
}
