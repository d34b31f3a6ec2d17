package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Default provider for obtaining device or user-related information that can be used by
 * the Analytics Engine of an app.
 */
object DeviceInfoProvider {

    /**
     * Collects the default user agent as defined by the Android operating system.
     */
    fun getUserAgent(context: Context): String {
        // Forwards unchanged to DeviceInfoCollector and adds no caching or defaults of its own.
        return DeviceInfoCollector.getUserAgent(context)
    }

    /**
     * Maps datapoints and their default values that represent the user's device specifications.
     */
    fun getDeviceInfo(context: Context): Map<String, Any> {
        return DeviceInfoCollector.getDeviceInfo(context)
    }
}
