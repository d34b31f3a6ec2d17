package com.valvilio.tech.mobile.analytics.rat

@Suppress("ComplexCondition")
internal class RatDeviceInfo {
    var manufacturer: String? = null
        get() = sanitizeString(field)
    var model: String? = null
        get() = sanitizeString(field)
    var versionCode: Int? = null
        get() = sanitizeInt(field)
    var timestamp: Long? = null
        get() = sanitizeLong(field)
    var appVersion: Int? = null
        get() = sanitizeInt(field)
    var crashCount: Int? = null
        get() = sanitizeInt(field)
    var pageCount: Int? = null
        get() = sanitizeInt(field)
    var sessionCount: Int? = null
        get() = sanitizeInt(field)
    var launchCount: Int? = null
        get() = sanitizeInt(field)
    var eventCount: Int? = null
        get() = sanitizeInt(field)

    /**
     * Uses the sanitized getters, so a marker value counts as missing.
     */
    private fun isComplete(): Boolean = manufacturer != null && model != null

    // The maximum values act as "unset" markers and are reported as null.
    private fun sanitizeInt(integer: Int?) = if (integer != null && integer == INVALID_INT) null else integer
    private fun sanitizeLong(long: Long?) = if (long != null && long == INVALID_LONG) null else long
    /**
     * A string equal to Int.MAX_VALUE in decimal, "2147483647", is also treated as unset.
     */
    private fun sanitizeString(string: String?) = if (string == INVALID_INT.toString()) null else string

    internal fun buildKey(): String? {
        // A key is built only when all four parts are present after sanitizing. For example,
        // "maker-model-12-1000".
        return if (isComplete() && appVersion != null && timestamp != null) {
            sequenceOf(manufacturer, model, appVersion, timestamp)
                .joinToString("-")
        } else null
    }

    companion object {
        private const val INVALID_INT = Int.MAX_VALUE
        private const val INVALID_LONG = Long.MAX_VALUE
    }
}
