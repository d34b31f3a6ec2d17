/*
 * Reads a referral URI back into ReferralDetails: the reserved ref keys fill the named fields, and
 * every other named key becomes an extra parameter. Missing keys become empty strings or -1 ids,
 * and any exception is logged, passed to the error handler and turned into a null result.
 */
package com.valvilio.tech.mobile.analytics

import android.net.Uri

object ReferralUriParser {

    private const val REF_KEY = "ref"
    private const val ACC_KEY = "ref_acc"
    private const val AID_KEY = "ref_aid"
    private const val LINK_KEY = "ref_link"
    private const val COMP_KEY = "ref_comp"
    /**
     * Public and absent from RESERVED_KEYS, so a ref_model parameter is kept among the extras.
     */
    const val MODEL_KEY = "ref_model"

    private val RESERVED_KEYS = listOf(REF_KEY, ACC_KEY, AID_KEY, LINK_KEY, COMP_KEY)

    private fun extractExtraParameters(uri: Uri): Map<String, Any>? {
        val params = mutableMapOf<String, Any>()

        // return@forEach skips only this key; for a repeated key, getQueryParameter yields its
        // first value.
        uri.queryParameterNames.forEach { key ->
            if (key.isNullOrEmpty() || RESERVED_KEYS.contains(key)) {
                return@forEach
            } else {
                uri.getQueryParameter(key)?.let {
                    params[key] = it
                }
            }
        }

        // Gives null instead of an empty map, matching the ReferralDetails default.
        return params.takeIf { it.isNotEmpty() }
    }

    fun parse(uri: Uri): ReferralDetails? {
        return try {
            // Example: ref_acc=12 with ref_aid=x makes toInt throw, so the result is null; with
            // ref_aid absent, appId is -1 and isValid is false.
            ReferralDetails(
                    packageName = uri.getQueryParameter(REF_KEY) ?: "",
                    accountId = uri.getQueryParameter(ACC_KEY)?.toInt() ?: -1,
                    appId = uri.getQueryParameter(AID_KEY)?.toInt() ?: -1,
                    link = uri.getQueryParameter(LINK_KEY) ?: "",
                    comp = uri.getQueryParameter(COMP_KEY) ?: "",
                    parameters = extractExtraParameters(uri)
            )
        } catch (exception: Exception) {
            AnalyticsLogger().info(exception, "Failed to parse uri to referral details.")
            RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Failed to parse uri to referral details.", exception))
            null
        }
    }
}
