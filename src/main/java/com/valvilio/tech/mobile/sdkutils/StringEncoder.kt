package com.valvilio.tech.mobile.sdkutils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * URL-encodes (UTF-8) values put in query strings and tracking IDs.
 */
object StringEncoder {
    /**
     * Null when the value can't be encoded.
     */
    fun encode(value: String): String? = try {
        URLEncoder.encode(value, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }

    fun String.encodeString(): String = encode(this) ?: ""
}
