package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Collects what [DeviceInfoProvider] hands out: the system's default user agent and the map of
 * this SDK's modules and versions, sent as rsdks.
 */
internal object DeviceInfoCollector {

    fun getUserAgent(context: Context): String = System.getProperty("http.agent") ?: ""

    fun getDeviceInfo(context: Context): Map<String, Any> = mapOf("analytics" to BuildInfo.VERSION_NAME)
}
