package jp.co.cynolia.sapp_jre.base.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valvilio.tech.mobile.analytics.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service responsible for Gps Tracking
 */
public class GpsTrackingService extends Service {

    private LocationListener listener;

    private LocationManager mgr;
    private ApplicationContext appContext;

    private Looper mServiceLooper;
    private LocationHandler mServiceHandler;

    private Context moContext;

    /**
     * Runs on the background HandlerThread. Its fields outlive a single message, so queued points
     * and the previous position carry over between start requests.
     */
    private final class LocationHandler extends Handler {

        private int gpsThresholdValue = 0;
        private double lat = 0.0;
        private double lng = 0.0;
        private double preLat = 0.0;
        private double preLng = 0.0;
        private ArrayList<String[]> pendingApiRequest = new ArrayList<String[]>();

        public LocationHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            String mDeviceCookie = sharedPref.getString(getString(R.string.mdasid), "");

            // Each iteration sleeps for ten minutes before checking again
            while (true) {
                // Without a LocationManager, the handler records a crash report and returns
                // without calling stopSelf.
                if (mgr == null) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.setCustomKey("locationManager", "null");
                    crashlytics.recordException(new NullPointerException());
                    return;
                } else {
                    // Consent, session, permission and GPS state are rechecked on every pass, so
                    // withdrawing consent (anything other than "1") ends the loop at the next
                    // check.
                    String mSesGpsFlg = appContext.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).
                            getString(getString(R.string.gpsTrackingAgreed), "");

                    if (AppContextHelper.hasSessionId() &&
                            AppUtils.hasLocationPermission() &&
                            mgr.isProviderEnabled(LocationManager.GPS_PROVIDER) && "1".equals(mSesGpsFlg)) {

                        try {

                            if (mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                // The listener removes itself on its first update, so these calls
                                // only prompt a fresh fix. The coordinates read below come from
                                // the last known locations.
                                mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, listener, Looper.getMainLooper());
                            }

                            if (mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, listener, Looper.getMainLooper());
                            }

                            // 0.0 stands for "no fix" in these getters.
                            double lattt = getBestLatitude();
                            double lantt = getBestLongitude();
                            lat = lattt;
                            lng = lantt;
                            AppLogger.logDebug("TAG", "GpsTrackingService 緯度 = " + preLat);
                            AppLogger.logDebug("TAG", "GpsTrackingService 経度 = " + preLng);
                            AppLogger.logDebug("TAG", "GpsTrackingService 経度 = " + lantt);
                            AppLogger.logDebug("TAG", "GpsTrackingService 緯度 = " + lattt);

                            // On the first pass the previous point is (0, 0), so a real first fix
                            // normally exceeds the threshold and is queued.
                            int calcDistance = AppUtils.distanceMeters(lat, lng, preLat, preLng);
                            // The threshold is reread from the session config on every pass and
                            // must parse as an integer.
                            gpsThresholdValue = Integer.parseInt(appContext.getSession().getExtraParam(getString(R.string.outer_Gps_Threshold_Value)));
                            AppLogger.logDebug("calcDistance", "calcDistance = " + calcDistance);
                            AppLogger.logDebug("gpsThresholdValue", "gpsThresholdValue = " + gpsThresholdValue);

                            if (calcDistance >= gpsThresholdValue && (lat != 0.0 || lng != 0.0)) {
                                // Order is longitude, latitude, timestamp; the send loop below
                                // reads them back by this index.
                                String[] apiRequest = new String[3];
                                apiRequest[0] = Double.toString(lng);
                                apiRequest[1] = Double.toString(lat);
                                apiRequest[2] = AppUtils.getCurrentTimestamp();
                                pendingApiRequest.add(apiRequest);
                            }


                            // While offline, points accumulate in the list and are all sent on the
                            // next connected pass.
                            if (AppContextHelper.isNetworkConnected()) {

                                for (Iterator<String[]> iterator = pendingApiRequest.iterator(); iterator.hasNext(); ) {
                                    String[] location = iterator.next();

                                    Map<String, Object> eventData = new HashMap<String, Object>();
                                    eventData.put("pgn", "bank_baas_jre_app_top");
                                    eventData.put("ssc", "bank_baas_jre_app_top");

                                    String customerId = AppUtils.getEnvPrefix() + mDeviceCookie;
                                    eventData.put("customerid", customerId);
                                    JSONObject locationJson = new JSONObject().put("longitude", location[0])
                                            .put("latitude", location[1])
                                            .put("gps_time", location[2]);
                                    eventData.put("cp", locationJson);
                                    y_2.f("async", eventData).d();
                                }
                                pendingApiRequest.clear();
                            }

                            // The previous point is updated even when nothing was queued, so
                            // distance is measured from the last sample, not the last queued
                            // point.
                            preLat = lat;
                            preLng = lng;
                            Thread.sleep(600000);

                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                            stopSelf(msg.arg1);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            stopSelf(msg.arg1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopSelf(msg.arg1);
                        }

                    } else {
                        // The loop ends as soon as any condition fails; the job then stops with
                        // its own startId.
                        break;
                    }
                }
            }
            // Stop the service using the startId, so that we don't stop
            // the service in the middle of handling another job
            stopSelf(msg.arg1);
        }
    }

    /**
     * Created once. Its only action is to unregister itself after the first location update.
     */
    private void initLocationListener() {
        if (listener == null) {
            listener = new LocationListener() {

                @Override
                public void onLocationChanged(final Location location) {
                    try {
                        mgr.removeUpdates(this);
                    } catch (SecurityException e) {
                        // Ignored
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
    }

    // GPS利用
    public double getGpsLatitude() throws SecurityException {
        // Returns 0.0 when GPS is disabled or has no last known location.
        double latatt = 0.0;
        if (mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Location location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                latatt = location.getLatitude();
                AppLogger.logDebug("TAG", "location.getLatitude() = " + location.getLatitude());
            }
        }
        return latatt;
    }

    public double getGpsLongitude() throws SecurityException {
        double longtt = 0.0;
        if (mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Location location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                longtt = location.getLongitude();
            }
        }
        return longtt;
    }

    public double getBestLatitude() throws SecurityException {
        double returnet = getGpsLatitude();

        // Falls back to the network provider only when GPS returned exactly 0.0.
        if (mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && returnet == 0.0) {
            returnet = getNetworkLatitude();
        }

        // Truncate the textual form to 11 characters
        String s = String.valueOf(returnet);
        // Truncates without rounding, e.g. 35.6812345678 (13 characters) becomes 35.68123456. A
        // minus sign uses one of the 11 characters.
        if (s.length() > 11 && !s.contains("E")) {
            returnet = Double.valueOf(s.substring(0, 11));
        }

        return returnet;
    }

    public double getBestLongitude() throws SecurityException {
        double returnet = getGpsLongitude();

        if (mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && returnet == 0.0) {
            returnet = getNetworkLongitude();
        }

        // Truncate the textual form to 11 characters
        String s = String.valueOf(returnet);
        // Longitudes with three integer digits keep one decimal fewer, e.g. 139.7671234567 becomes
        // 139.7671234.
        if (s.length() > 11 && !s.contains("E")) {
            returnet = Double.valueOf(s.substring(0, 11));
        }

        return returnet;
    }

    public double getNetworkLatitude() throws SecurityException {
        double latatt = 0.0;
        if (mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Location location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                latatt = location.getLatitude();
            }
        }
        return latatt;
    }

    public double getNetworkLongitude() throws SecurityException {
        double longtt = 0.0;
        if (mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Location location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                longtt = location.getLongitude();
            }
        }
        return longtt;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported
        AppLogger.logDebug("TAG", "Service = onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logDebug("TAG", "GpsTrackingService = onCreate");
        // Run in the foreground with a notification from Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),
                    getString(R.string.notification_channel_id_default));
            mBuilder.setContentTitle("");
            // startForeground rejects a notification without a small icon.
            mBuilder.setSmallIcon(android.R.drawable.ic_menu_mylocation);
            // The notification id must be non-zero for startForeground.
            startForeground(1, mBuilder.build());
        }
        appContext = AppContextHelper.getAppContext();
        initLocationListener();
        // The location manager and listener are ready before the handler exists, so every message
        // sees them.
        mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new LocationHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        if (mgr != null && listener != null) {
            try {
                mgr.removeUpdates(listener);
            } catch (SecurityException e) {
                // Ignored
            }
        }
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logDebug("TAG", "Service = onStartCommand");
        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the job
        moContext = this.getApplicationContext();
        // Each start request queues a message on the same thread. Because handleMessage loops,
        // later requests wait until the running loop ends.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }
}
