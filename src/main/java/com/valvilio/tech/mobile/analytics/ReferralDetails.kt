/*
 * Describes a referral back to an app and turns it into a URI whose query carries the package,
 * both ids, an optional link and component, and any extra parameters.
 */
package com.valvilio.tech.mobile.analytics

import android.net.Uri
import com.valvilio.tech.mobile.sdkutils.StringEncoder.encodeString

class ReferralDetails(
        val packageName: String,
        val accountId: Int, // account ID
        val appId: Int, // app id
        val link: String = "",
        val comp: String = "",
        val parameters: Map<String, Any>? = null
) {
    private fun buildQuery(): String {
        val builder = StringBuilder()
        // packageName goes in as is, while every other value passes through encodeString.
        builder.append("ref=$packageName")
        builder.append("&ref_acc=${accountId.toString().encodeString()}")
        builder.append("&ref_aid=${appId.toString().encodeString()}")

        if (link.isNotEmpty()) {
            builder.append("&ref_link=${link.encodeString()}")
        }

        if (comp.isNotEmpty()) {
            builder.append("&ref_comp=${comp.encodeString()}")
        }

        // Extra keys go in unencoded, and entries whose value prints as an empty string are
        // dropped.
        parameters?.forEach { (key, value) ->
            if (value.toString().isNotEmpty()) {
                builder.append("&$key=${value.toString().encodeString()}")
            }
        }

        return builder.toString()
    }

    fun buildUri(scheme: String, host: String): Uri? {
        // Returns null unless both ids are valid and scheme and host are non-empty.
        if (!isValid() || scheme.isEmpty() || host.isEmpty()) return null
        return Uri.parse("$scheme://$host?${buildQuery()}")
    }

    /**
     * The parser stores -1 for a missing id, so such details fail this check.
     */
    fun isValid() = accountId > 0 && appId > 0
}
