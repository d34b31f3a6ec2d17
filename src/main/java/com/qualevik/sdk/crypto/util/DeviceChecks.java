/*
 * Reports whether the AndroidKeyStore security provider is registered and whether the OS is
 * Android 7.0 (API 24) or later.
 */
package com.qualevik.sdk.crypto.util;

import android.os.Build;

import java.security.Security;

/**
 * What the device offers for keys.
 */
public class DeviceChecks {

    public static boolean isAndroidKeyStoreAvailable() {
        return Security.getProvider("AndroidKeyStore") != null;
    }

    public static boolean isAndroidNOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
