/*
 * Holds one location snapshot and exposes its fields, giving -1 in the matching numeric type
 * whenever no location is set or reporting is switched off.
 */
package com.valvilio.tech.mobile.analytics

import android.location.Location
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LocationData {
    companion object {
        private const val UNKNOWN_VALUE = -1
    }

    var location: Location? = null
    /**
     * When false, every getter returns -1 even while a location is held.
     */
    var enabled: Boolean = true

    /**
     * Example: with enabled true and a location of accuracy 12.5, this returns 12.5; with enabled
     * false it returns -1.0.
     */
    val accuracy: Float?
        get() =
            if (location == null || !enabled) UNKNOWN_VALUE.toFloat() else location?.accuracy

    val altitude: Double?
        get() = if (location == null || !enabled) UNKNOWN_VALUE.toDouble() else location?.altitude

    val latitude: Double?
        get() = if (location == null || !enabled) UNKNOWN_VALUE.toDouble() else location?.latitude

    val longitude: Double?
        get() = if (location == null || !enabled) UNKNOWN_VALUE.toDouble() else location?.longitude

    val speed: Float?
        get() = if (location == null || !enabled) UNKNOWN_VALUE.toFloat() else location?.speed

    val time: Long?
        get() = if (location == null || !enabled) UNKNOWN_VALUE.toLong() else location?.time
}
