package com.valvilio.tech.mobile.analytics

/**
 * An exception class that delegates [RuntimeException] within [AnalyticsManager] and all of
 * its dependencies.
 */
class AnalyticsException(
    message: String?,
    cause: Throwable? = null
) : RuntimeException(message, cause)
