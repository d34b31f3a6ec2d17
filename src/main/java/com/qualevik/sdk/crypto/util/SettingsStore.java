/*
 * A static singleton over one private SharedPreferences file; init must run before getInstance,
 * which otherwise returns null, and each init replaces the instance. put and remove write with
 * commit, so changes are saved before they return.
 */
package com.qualevik.sdk.crypto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The crypto SDK's own settings (cipher in use, revocation check time), kept in app-private preferences.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("com.qualevik.sdk.crypto.settings", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context is preferred so the store holds no shorter-lived context; the
        // given one is used only when that is null.
        instance = new SettingsStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // commit writes synchronously; its success flag is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
