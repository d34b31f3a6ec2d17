package com.valvilio.tech.mobile.sdkutils

import com.valvilio.tech.mobile.analytics.BuildInfo
import org.json.JSONObject

/**
 * Version strings sent with the install events.
 */
object SdkVersionProvider {
    fun getSdkVersion(): String = BuildInfo.VERSION_NAME

    /**
     * The host app's version and this SDK's, as a JSON object string.
     */
    fun appInfo(): String = JSONObject()
        .put("version", Precompiler.getInstance().appVersion ?: "")
        .put("sdk", getSdkVersion())
        .toString()
}
