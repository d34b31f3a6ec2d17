package com.qualevik.sdk.authenticator.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named, app-private store of string values (one per authenticator enrolment, and a default one).
 */
public class Storage {

    private final SharedPreferences prefs;

    Storage(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String read(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String read(String key) {
        return prefs.getString(key, null);
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public boolean exists(String key) {
        return prefs.contains(key);
    }

    /** Counts the enrolments made with an authenticator. */
    public int updateEnrollCount(String authenticatorId) {
        int count = Integer.parseInt(read("enrollCount." + authenticatorId, "0")) + 1;
        write("enrollCount." + authenticatorId, String.valueOf(count));
        return count;
    }
}
