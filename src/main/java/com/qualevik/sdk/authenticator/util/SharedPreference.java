/*
 * Wraps one named, app-private SharedPreferences file behind a singleton. Each read or write looks
 * the file up again through the given context, and each write commits synchronously. A separate
 * static flag records whether the app has supplied a DataStore.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The authenticators' small settings (counters, key aliases), in the SDK's private preferences.
 */
public class SharedPreference {

    private static final String NAME = "com.qualevik.sdk.authenticator.prefs";
    private static final SharedPreference instance = new SharedPreference();
    /**
     * This flag is static and unsynchronised. Only setHasDataStore sets it, and nothing in this
     * class clears it.
     */
    private static boolean hasDataStore;

    public static SharedPreference instance() {
        return instance;
    }

    public static void initialize(Context context) {
        // Loads the preferences file early. The returned object is not kept, and later calls look
        // it up again through prefs.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The app has handed in a DataStore (AuthenticatorSdk.setDataStore). */
    public static void setHasDataStore() {
        hasDataStore = true;
    }

    public static boolean hasDataStore() {
        return hasDataStore;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public void putString(Context context, String key, String value) {
        // commit blocks until the write reaches disk, and its boolean result is ignored. All the
        // put and remove methods here behave the same way.
        prefs(context).edit().putString(key, value).commit();
    }

    public int getInt(Context context, String key, int defaultValue) {
        // Throws ClassCastException if the key holds a value that is not an int.
        return prefs(context).getInt(key, defaultValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
