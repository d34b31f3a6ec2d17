/*
 * Holds cellular network readings and treats the largest Int or Long value, or the text form of
 * Int.MAX_VALUE for the two codes, as absent, so every getter returns null instead of that marker.
 * buildKey then joins the sanitized country code, network code, location ID and cell ID into one
 * dash-separated key, or returns null when any of them is missing.
 */
package com.valvilio.tech.mobile.analytics.rat

@Suppress("ComplexCondition")
internal class RatDeviceInfo {
    var mcc: String? = null
        get() = sanitizeString(field)
    var mnc: String? = null
        get() = sanitizeString(field)
    var physicalCellId: Int? = null
        get() = sanitizeInt(field)
    var cellId: Long? = null
        get() = sanitizeLong(field)
    var locationId: Int? = null
        get() = sanitizeInt(field)
    var signalPower: Int? = null
        get() = sanitizeInt(field)
    var signalQuality: Int? = null
        get() = sanitizeInt(field)
    var ecNo: Int? = null
        get() = sanitizeInt(field)
    var rssi: Int? = null
        get() = sanitizeInt(field)
    var sinr: Int? = null
        get() = sanitizeInt(field)

    /**
     * Checks only the two codes; buildKey checks location ID and cell ID itself.
     */
    private fun isComplete(): Boolean = mcc != null && mnc != null

    // The maximum values act as "unset" markers and are reported as null.
    private fun sanitizeInt(integer: Int?) = if (integer != null && integer == INVALID_INT) null else integer
    private fun sanitizeLong(long: Long?) = if (long != null && long == INVALID_LONG) null else long
    /**
     * The string fields use the decimal text of Int.MAX_VALUE, so an mcc set to "2147483647" reads
     * back as null.
     */
    private fun sanitizeString(string: String?) = if (string == INVALID_INT.toString()) null else string

    internal fun buildKey(): String? {
        // A key is built only when all four parts are present after sanitizing. For example,
        // "440-10-12-1000".
        return if (isComplete() && locationId != null && cellId != null) {
            // The sequence mixes strings and numbers, so joinToString renders each element with
            // toString.
            sequenceOf(mcc, mnc, locationId, cellId)
                .joinToString("-")
        } else null
    }

    companion object {
        private const val INVALID_INT = Int.MAX_VALUE
        private const val INVALID_LONG = Long.MAX_VALUE
    }
}
