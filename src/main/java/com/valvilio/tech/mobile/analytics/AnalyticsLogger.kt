package com.valvilio.tech.mobile.analytics

import logging.Logger

/**
 * Logger that is used exclusively by the analytics library and its submodules. Logging
 * can be enabled through [setLoggingEnabled].
 */
internal class AnalyticsLogger : Logger("Analytics") {
    internal companion object {
        private var loggingEnabled = false

        internal fun isLoggingEnabled() = loggingEnabled

        internal fun setLoggingEnabled(enabled: Boolean) {
            loggingEnabled = enabled
        }
    }

    init {
        // The flag is read once per logger instance, so loggers that already exist do not follow a
        // later setLoggingEnabled call.
        enabled = loggingEnabled
    }
}
