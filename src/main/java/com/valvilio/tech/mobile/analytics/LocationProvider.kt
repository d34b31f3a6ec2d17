/*
 * Reads the device's last known location on demand through LocationManager and stores it in one
 * LocationData. Each getLocation call rechecks both location permissions, takes the passive
 * provider's fix when fine access is granted, and uses the network provider when coarse access is
 * granted and that fix is missing or over an hour old. isLocationAvailable applies the same
 * permission checks to decide whether either provider could supply a fix. Permission results are
 * kept in fields, so checkPermissions runs before each read of them.
 */
package com.valvilio.tech.mobile.analytics

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.annotation.RestrictTo
import java.util.Date

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LocationProvider(private val context: Context) {
    /**
     * Each holds the last checkPermission result; only 0 counts as granted.
     */
    private var finePermission: Int = 0
    private var coarsePermission: Int = 0
    private val logger = AnalyticsLogger()
    /**
     * Every use goes through ?., so a null manager behaves as if no provider were enabled.
     */
    private var locationManager: LocationManager? =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var locationData = LocationData()

    private fun checkPermissions() {
        finePermission = context.packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.packageName)
        coarsePermission = context.packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.packageName)
    }

    private fun getProviderLocation(provider: String): Location? {
        // A null manager makes this comparison false, so it logs and returns null as for a
        // disabled provider.
        if (locationManager?.isProviderEnabled(provider) == true) {
            return locationManager?.getLastKnownLocation(provider)
        } else {
            logger.debug("Provider %s not enabled", provider)
            return null
        }
    }

    private fun updateLocation() {
        checkPermissions()
        var bestLocation : Location? = null

        if (finePermission == PERMISSION_GRANTED) {
            bestLocation = getProviderLocation(LocationManager.PASSIVE_PROVIDER)
            // Stored even when null, which clears any earlier location.
            locationData.location = bestLocation
        } else {
            logger.debug("Application does not have ACCESS_FINE_LOCATION permission")
        }

        if (coarsePermission == PERMISSION_GRANTED) {
            // Cutoff is now minus one hour; with now at 10,000,000 ms, any fix older than
            // 6,400,000 ms is stale.
            val timeCutoff = Date().time - MAX_LOCATION_AGE
            // A null network result still overwrites the stored location.
            if (bestLocation == null || bestLocation.time < timeCutoff) {
                locationData.location = getProviderLocation(LocationManager.NETWORK_PROVIDER)
            }
        } else {
            logger.debug("Application does not have ACCESS_COARSE_LOCATION permission")
        }
    }

    /**
     * Returns the same LocationData instance each time, so earlier references also see the
     * refreshed location.
     */
    fun getLocation(): LocationData {
        updateLocation()
        return locationData
    }

    fun isLocationAvailable(): Boolean {
        checkPermissions()

        // Either permission paired with its enabled provider is enough to report true.
        if ((coarsePermission == PERMISSION_GRANTED) && (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true)) {
            return true
        }

        if ((finePermission == PERMISSION_GRANTED) && (locationManager?.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) == true)) {
            return true
        }
        return false
    }

    companion object {
        private const val PERMISSION_GRANTED = 0
        private const val MAX_LOCATION_AGE = 60 * 60 * 1000L // 1 hour in millis
    }
}
