/*
 * Reads every value as its String form first, so getBoolean and getInt accept both typed values
 * and strings. A key that is present but holds null gives the default, so String.valueOf never
 * returns the text "null".
 */
package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;

/**
 * Reads request extensions, which arrive either typed or as strings; a null bundle gives the default.
 */
public class BundleUtils {

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || !bundle.containsKey(key) || bundle.get(key) == null) {
            return defaultValue;
        }
        return String.valueOf(bundle.get(key));
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        String value = getString(bundle, key, null);
        // Any present value other than "true" (in any case), such as "yes" or "1", reads as false
        // rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        String value = getString(bundle, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 3 " read as 3. Text that is not a whole int, such as "3.5" or a
            // value beyond int range, gives the default instead of throwing.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
