package com.qualevik.sdk.device.util;

import android.os.Build;
import android.util.Log;

/**
 * Which biometric API the device offers, and the device SDK's log.
 */
public class DeviceInfo {

    private static final String TAG = "IXA";

    /**
     * 2 for the BiometricPrompt API (Android 9 and later), 1 for FingerprintManager (Android 6 to
     * 8), 0 for none.
     */
    public static int getAPI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 1;
        }
        return 0;
    }

    public static void logDeviceInfo() {
        log("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), biometric API " + getAPI());
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
