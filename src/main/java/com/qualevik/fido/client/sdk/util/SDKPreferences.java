/*
 * Reads and writes string settings in one app-private shared-preferences file. The context forms
 * use the key as given. The app-id forms take the context from SdkInstance and store the key as
 * appId + ":" + key, so app id "app1" and key "token" become "app1:token".
 */
package com.qualevik.fido.client.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;

/**
 * The SDK's plain settings, in one private shared-preferences file. The forms that take an app id
 * instead of a context keep their keys apart under that app id.
 */
public class SDKPreferences {

    private static final String FILE = "com.qualevik.fido.sdk.preferences";
    private static final SDKPreferences INSTANCE = new SDKPreferences();

    public static SDKPreferences instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // A missing key reads as null.
        return prefs(context).getString(key, null);
    }

    public void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but reads later in the same process already see
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public String getString(String appId, String key) {
        return getString(SdkInstance.getInstance().getContext(), appId + ":" + key);
    }

    public void putString(String appId, String key, String value) {
        putString(SdkInstance.getInstance().getContext(), appId + ":" + key, value);
    }

    public void removeKeysWithPostfix(String appId, String postfix) {
        SharedPreferences prefs = prefs(SdkInstance.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // Removes only keys that carry this app id's prefix and end in the postfix. For appId
            // "app1" and postfix "Token", "app1:authToken" is removed and "app2:authToken" stays.
            if (key.startsWith(appId + ":") && key.endsWith(postfix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
