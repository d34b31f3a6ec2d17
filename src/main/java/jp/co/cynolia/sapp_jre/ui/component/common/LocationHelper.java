package jp.co.cynolia.sapp_jre.ui.component.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Location utility class
 */

public class LocationHelper {

    private Activity activity;
    private LocationManager locationManager;

    /**
     * Listener that stops location updates once a location has been received
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Unregisters this listener from every provider after the first fix. The updates exist
            // only to refresh the last known location.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // nop
        }

        @Override
        public void onProviderEnabled(String provider) {
            // nop
        }

        @Override
        public void onProviderDisabled(String provider) {
            // nop
        }
    };

    /**
     * Get GPS latitude
     *
     * @return GPS latitude. If it can not be measured, it will return 0.
     */
    public double getGpsLatitude() {
        // 0.0 is the "not available" value here, so a real reading of exactly 0.0 cannot be told
        // apart from no reading.
        double latitude = 0.0d;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
            }
        }
        return latitude;
    }

    /**
     * Get GPS longitude
     *
     * @return GPS longitude. If it can not be measured, it will return 0.
     */
    public double getGpsLongitude() {
        double longitude = 0.0d;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                longitude = location.getLongitude();
            }
        }
        return longitude;
    }

    /**
     * Latitude acquisition
     * Latitude is acquired with GPS. If it can not be acquired, it is acquired by network
     *
     * @return latitude. If it can not be measured, it will return 0.
     */
    public double getLatitude() {
        // Network is consulted only when GPS gives exactly 0.0 and the network provider is
        // enabled. Latitude and longitude are resolved separately, so each may come from a
        // different provider.
        double latitude = getGpsLatitude();
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (latitude == 0.0d) {
                latitude = getNetworkLatitude();
            }
        }
        // Truncate the string form to at most 11 characters
        if (String.valueOf(latitude).length() > 11 && !String.valueOf(latitude).contains("E")) {
            String latitudeStr = String.valueOf(latitude).substring(0, 11);
            latitude = Double.valueOf(latitudeStr).doubleValue();
        }
        return latitude;
    }

    /**
     * Acquisition of longitude
     * Longitude is acquired with GPS. If it can not be acquired, it is acquired by network
     *
     * @return longitude. If it can not be measured, it will return 0.
     */
    public double getLongitude() {
        double longitude = getGpsLongitude();
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (longitude == 0.0d) {
                longitude = getNetworkLongitude();
            }
        }
        // Truncate the string form to at most 11 characters
        if (String.valueOf(longitude).length() > 11 && !String.valueOf(longitude).contains("E")) {
            String longitudeStr = String.valueOf(longitude).substring(0, 11);
            longitude = Double.valueOf(longitudeStr).doubleValue();
        }
        return longitude;
    }

    /**
     * Get network latitude
     *
     * @return Network latitude. If it can't be measured, it will return 0.
     */
    public double getNetworkLatitude() {
        // Zero is returned when the provider is disabled or has no last known location.
        double Latitude = 0.0d;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                Latitude = location.getLatitude();
            }
        }
        return Latitude;
    }

    /**
     * Get network longitude
     *
     * @return network longitude. If it can not be measured, it will return 0.
     */
    public double getNetworkLongitude() {
        double longitude = 0.0d;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                longitude = location.getLongitude();
            }
        }
        return longitude;
    }

    /**
     * Get GPS provider enable / disable state
     *
     * @return true: enabled, false: disabled
     */
    public boolean isGpsEnabled() {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Check whether a location can be acquired
     *
     * @return true: location acquired, false: location not acquired
     */
    public boolean hasLocation() {
        // When location acquisition not allowed
        if (!isAnyProviderEnabled()) {
            return false;
        }
        // Location information acquisition start processing
        startLocationUpdates();

        // Get latitude and longitude
        double latitude = getLatitude();
        double longitude = getLongitude();

        boolean hasLocation = true;
        // The result is false only when both coordinates are exactly 0.0.
        if (longitude == 0.0d && latitude == 0.0d) {
            // Set the value: false if it can not be acquired
            hasLocation = false;
        }
        return hasLocation;
    }

    /**
     * Get location provider enable flag
     * Refer to isNetworkEnabled and isGpsEnabled!
     *
     * @return true: The network provider or GPS provider is valid, false: both are invalid
     */
    public boolean isAnyProviderEnabled() {

        if (locationManager == null) {
            return false;
        }

        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsEnabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Get network provider enable / disable state
     *
     * @return true: enabled, false: disabled
     */
    public boolean isNetworkEnabled() {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Start location information acquisition
     */
    public void startLocationUpdates() {
        // Acquire information from the network
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Zero minimum time and distance ask for updates as often as the provider supplies
            // them. The same listener is registered for both providers.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0L, 0.0F, locationListener);
        }
        // Acquire information from the GPS
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
        }
    }

    /**
     * Checks the location permission and requests it
     * when neither fine nor coarse location is granted
     *
     * @param activity requesting activity
     * @return true if a location permission is granted, false otherwise
     */
    public static boolean requestLocationPermission(Activity activity) {

        // The result is true when either the fine or the coarse location check equals
        // PERMISSION_GRANTED.
        boolean result = ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!result) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            // The request is asynchronous and returns false at once. The user's answer arrives
            // later in the activity's onRequestPermissionsResult with request code 0.
            ActivityCompat.requestPermissions(activity, permissions, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The location manager is obtained once here and reused by every method. Updates that no fix
     * has ended yet are removed when the activity is destroyed.
     */
    public LocationHelper(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                locationManager.removeUpdates(locationListener);
            }
        });
    }

}
