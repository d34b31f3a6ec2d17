/*
 * Static helpers for the app: logger key names, an ellipsoid distance between two
 * latitude/longitude points, a day count from a yyyy/MM/dd string to today, an environment prefix
 * chosen from the app context's version value, a location-permission check and a formatted current
 * timestamp. The distance code uses toRadians and the two private ellipsoid constants. The
 * permission and prefix helpers read the shared context from AppContextHelper, so that context
 * must be available before they are called.
 */
package jp.co.cynolia.sapp_jre.base.util;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

public class AppUtils {

    /*
     * Native Logger Keys
     */
    public static final String KEY_PGN = "pgn";
    public static final String KEY_CP = "cp";
    public static final String KEY_CUSTOMER_ID = "customerid";
    public static final String KEY_SSC = "ssc";
    public static final String KEY_CLICK = "click";
    public static final String KEY_PV = "pv";
    public static final String KEY_TARGET_ELE = "target_ele";
    public static final String KEY_APP_TOP = "bank_baas_jre_app_top";
    public static final String KEY_SAPP_SCID = "sapp_scid";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_GPS_TIME = "gps_time";
    public static final String KEY_TARGET = "target";
    public static final String KEY_APPEAR = "appear";
    public static final String KEY_ASYNC = "async";

    /* 緯度、経度を用いて距離を計算する（単体）  */
    public static int distanceMeters(double latDeg1, double lngDeg1, double latDeg2, double lngDeg2) {
        double aveLat = toRadians((latDeg1 + latDeg2) / 2);
        double latDiff = toRadians(latDeg1 - latDeg2);
        double lngDiff = toRadians(lngDeg1 - lngDeg2);

        // This is W squared; its square root is cubed for the meridian radius and used directly
        // for the prime vertical radius.
        double denom = 1 - ECCENTRICITY_SQUARED * sin(aveLat) * sin(aveLat);
        double sqrtDenom = sqrt(denom);

        // 当該緯度における子午線の曲率半径
        double aveMeridCurvRadius = EARTH_RADIUS * (1 - ECCENTRICITY_SQUARED)
                / (sqrtDenom * sqrtDenom * sqrtDenom);
        // 卯酉線曲率半径
        double tertialVertCircleRadius = EARTH_RADIUS / sqrtDenom;

        double x = latDiff * aveMeridCurvRadius;
        double y = lngDiff * tertialVertCircleRadius * cos(aveLat);

        return (int) sqrt(x*x + y*y);
    }

    private static final double EARTH_RADIUS = 6378137.0; // 地球の半径

    private static final double ECCENTRICITY_SQUARED = 6.69438002301188E-3; // 地球の離心率^2

    public static int daysSince(String date){
        // An empty string gives 0; a null date throws. The date must be in yyyy/MM/dd format, and
        // an unparseable one throws IllegalArgumentException.
        if (date.equals("")) {
            return 0;
        }
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date1 = null;
        Date today = null;
        // Today and the input go through the same pattern, so the time of day is dropped and both
        // become midnight in the default time zone before subtracting.
        Date date2 = new Date(System.currentTimeMillis());
        String date2c = sdf.format(date2);

        try {
            date1 = sdf.parse(date);
            today = sdf.parse(date2c);

        } catch (ParseException e) {
            throw new IllegalArgumentException("Date must be in yyyy/MM/dd format: " + date, e);
        }
        long sa = today.getTime() - date1.getTime();
        // Whole days come from integer division: a date ten days before today gives 10, today
        // gives 0, and a future date gives a negative count.
        long day = sa / (24 * 60 * 60 * 1000);
        System.out.println("差分日数 : " + day);
        return (int) day;

    }

    public static double toRadians(double deg){
        return deg * PI / 180;
    }

    /**
     * The app context's version value -1 maps to "STG_", -2 maps to "PT_", and every other value
     * maps to an empty prefix.
     */
    public static String getEnvPrefix() {
        int env = AppContextHelper.getAppContext().getAppVersion();
        switch (env) {
            case -1:
                return "STG_";
            case -2:
                return "PT_";
            default:
                return "";
        }
    }

    public static boolean hasLocationPermission() {
        // True when either the fine or the coarse location permission is granted.
        return ContextCompat.checkSelfPermission(AppContextHelper.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AppContextHelper.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getCurrentTimestamp() {
        // Uses the default locale and time zone with a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }
}
