package com.qualevik.fido.client.sdk.util;

import android.os.Build;

import java.io.File;

/**
 * Device checks beside RootBeer's: signs of a rooted or tampered system image.
 */
public class DeviceSecurityUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };

    /**
     * A su binary in one of the usual places.
     */
    public static boolean isRootDetected() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rooted, or a system image signed with test keys.
     */
    public static boolean isCompromised() {
        return isRootDetected() || (Build.TAGS != null && Build.TAGS.contains("test-keys"));
    }
}
