/*
 * Keeps the best location fix seen from the network and GPS providers and tells one waiting
 * listener once the first fix arrives. startLocationUpdates registers the private
 * LocationUpdateListener on the main looper; each fix is screened by isBetterLocation before
 * replacing lastLocation, and the first accepted fix sets fixReceived and posts the stored
 * callback through dispatchLiveCallback. stopLocationUpdates unregisters and resets the flags so a
 * later start registers again. maxTimeDelta is guarded by the separate lock object, while start,
 * stop and callback hand-off use the instance monitor.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualevik.fido.client.sdk.core.ILocationListener;

public class LocationTracker {

	private LocationManager locationManager;
	
	private Location lastLocation = null;
	private LocationListener locationListener = null;
	private boolean locationRequested = false;
	private boolean fixReceived = false;
	private static LocationTracker instance = null;
	private Object lock = new Object();
	/**
	 * Milliseconds, compared with differences of Location.getTime(); 15000 means 15 seconds.
	 */
	private int maxTimeDelta = 15000;
	private ILocationListener callback = null;

	public double getLatitude() {
		if (lastLocation != null) {
			return lastLocation.getLatitude();
		} else {
			// Float.MAX_VALUE widened to double is the "no fix yet" value, far outside valid
			// latitude and longitude ranges.
			return Float.MAX_VALUE;
		}
	}

	public double getLongitude() {
		if (lastLocation != null) {
			return lastLocation.getLongitude();
		} else {
			return Float.MAX_VALUE;
		}
	}
	
	public long getLocationTime() {
		if (lastLocation != null) {
			return lastLocation.getTime();
		} else {
			// Long.MIN_VALUE marks that no fix has been accepted yet.
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Created lazily on first call and shared afterwards, so every caller sees the same fix and
	 * flags.
	 */
	public static LocationTracker getInstance() {
		if (instance == null) {
			instance = new LocationTracker();
		}
		return instance;
	}

	public void setMaxTimeDelta(int maxTimeDelta) {
	    synchronized (lock) {
            this.maxTimeDelta = maxTimeDelta;
        }
    }

    public int getMaxTimeDelta() {
        synchronized (lock) {
            return maxTimeDelta;
        }
    }

    public synchronized void stopLocationUpdates(Context context) {
		// Unregisters only when a manager and listener exist and a location permission is still
		// granted; otherwise locationRequested stays true and later starts will not register
		// again.
		if ((locationListener != null) && (locationManager != null) && ((androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED))) {
			locationManager.removeUpdates(locationListener);
            callback = null;
            locationRequested = false;
            fixReceived = false;
		}
	}
	
	public synchronized boolean startLocationUpdates(Context context, ILocationListener listener) {
		// Registration happens only on the first successful request; later calls just hand the
		// listener over.
		if (!locationRequested) {
			try {
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean l;
                boolean n = false;
                if ((androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
					if (locationManager != null) {
						// The network provider needs fine or coarse permission; GPS is added only
						// with fine permission. Time and distance of 0 ask for every update,
						// delivered on the main looper.
						l = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						if (l) {
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
						}
						if ((androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
							n = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
							if (n) {
								locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
							}
						}
						// Stays false when neither provider is enabled, so the next call retries
						// registration instead of treating it as done.
						locationRequested = ((l == true) || (n == true));
                        if ((listener != null) && locationRequested) {
                            callback = listener;
                        }
					}
				}
			} catch (Exception e) {
				// Failures are logged and the method returns locationRequested as it stands.
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
		} else if (listener != null) {
            // With a fix already received the listener is called synchronously on the caller's
            // thread; otherwise it replaces any listener still waiting, which is then never
            // notified.
            if (fixReceived ) {
                listener.onLocationServiceLive();
            } else {
                callback = listener;
            }
        }
		return locationRequested;
	}

	/**
	 * E.g. with maxTimeDelta 15000, a fix 20000 ms newer than the last is accepted at once and one
	 * 20000 ms older is rejected. A fix 5000 ms newer but 20 m less accurate from the same
	 * provider passes the third test; from another provider it is rejected.
	 */
	protected boolean isBetterLocation(Location location) {
		if (lastLocation == null) {
			return true;
		} else {
	        // Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - lastLocation.getTime();
            boolean timeDeltaPos = (timeDelta > 0);
            boolean isSignificantlyNewer = false;
            boolean isSignificantlyOlder = false;
            synchronized (lock) {
                isSignificantlyNewer = (timeDelta > maxTimeDelta);
                isSignificantlyOlder = (timeDelta < -maxTimeDelta);
            }

	        if (isSignificantlyNewer) {
	        	// A fix that is much newer than the last one is always used
	        	return true;
	        } else if (isSignificantlyOlder) {
	        	// If the new location is significantly older, this is not a better location
	        	return false;
	        }

	        // Check whether the new location fix is more or less accurate
	        int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
            // Accuracy is a radius in metres, so a positive delta means the new fix is less
            // precise; the int cast truncates the fraction.
            boolean isLessAccurate = accuracyDelta > 0;
	        boolean isMoreAccurate = accuracyDelta < 0;
	        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	        // Check if the old and new location are from the same provider
	        boolean isFromSameProvider = equalProviders(location.getProvider(), lastLocation.getProvider());

	        // Determine location quality using a combination of timeliness and accuracy
	        if (isMoreAccurate) {
	            return true;
	        } else if (timeDeltaPos && !isLessAccurate) {
	            return true;
	        } else if (timeDeltaPos && !isSignificantlyLessAccurate && isFromSameProvider) {
	            return true;
	        }
	        return false;
		}
    }
	
	/**
	 * Null-safe comparison so fixes without a provider name still match each other.
	 */
	private boolean equalProviders(String provider1, String provider2) {
	    if (provider1 == null) {
	      return provider2 == null;
	    } else {
	      return provider1.equals(provider2);
	    }
	}
	
	private LocationTracker() {
		locationListener = new LocationUpdateListener();
	}

	private class LocationUpdateListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
            if (LocationTracker.this.isBetterLocation(location)) {
				// fixReceived flips only once per start/stop cycle, so the callback is dispatched
				// for the first accepted fix only.
				lastLocation = location;
				synchronized (LocationTracker.this) {
					if (!LocationTracker.this.fixReceived) {
						LocationTracker.this.fixReceived = true;
						LocationTracker.this.dispatchLiveCallback();
					}
				}
			}
		}
 
		/**
		 * Provider enable and disable events are ignored; registration is not redone when a
		 * provider comes back.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			// nop
		}
 
		@Override
		public void onProviderEnabled(String provider) {
			// nop
		}
 
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// nop
		}
	}

	/**
	 * The callback runs on the main looper and is cleared when it runs, so each listener is notified
	 * at most once.
	 */
	private void dispatchLiveCallback() {
        // Called while the instance monitor is held; the posted runnable re-reads the callback
        // under the monitor, so a stop before it runs suppresses the notification and a newer
        // listener receives it instead.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ILocationListener cb;
                    synchronized (LocationTracker.this) {
                        cb = LocationTracker.this.callback;
                        LocationTracker.this.callback = null;
                    }
                    if (cb != null) {
                        cb.onLocationServiceLive();
                    }
                }
            });
        }
    }
}
