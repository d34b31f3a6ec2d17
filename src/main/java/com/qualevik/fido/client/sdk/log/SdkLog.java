/*
 * Static logging front for the SDK: every message goes to android.util.Log under one fixed tag,
 * and one process-wide flag set through setEnabled turns the four level methods on or off
 * together, while getStackTrace ignores the flag.
 */
package com.qualevik.fido.client.sdk.log;

import android.util.Log;

/**
 * The SDK's log: one tag, switched on or off as a whole.
 */
public class SdkLog {

    private static final String TAG = "FidoSdk";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null", so Log is never handed a null
        // string.
        if (enabled) Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        if (enabled) Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        if (enabled) Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        if (enabled) Log.e(TAG, String.valueOf(message));
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
