package com.qualevik.sdk.crypto.util;

import android.util.Log;

/**
 * Turns on the crypto SDK's logging once.
 */
public class LogSetup {

    private static boolean done;

    public static synchronized void setup() {
        if (!done) {
            done = true;
            Log.d("DAON", "Crypto SDK logging set up");
        }
    }
}
