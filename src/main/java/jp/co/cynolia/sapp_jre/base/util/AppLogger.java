/*
 * Wraps android.util.Log so that every call first asks isLoggable. When that returns true, the
 * matching Log method runs and its return value is passed back; otherwise nothing is written and 0
 * is returned. Every method here routes through the same check, so the app context value alone
 * switches all logging on or off.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.util.Log;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 * 従来Logクラスからのリダイレクト先
 */
public class AppLogger {
    // debug
    public static int logDebug(String tag, String msg) {
        // A suppressed call returns 0, the same as a call that wrote nothing, so the return value
        // cannot tell the two apart.
        if (isLoggable(tag, Log.DEBUG)) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int logDebug(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.DEBUG)) {
            return Log.d(tag, msg, e);
        }
        return 0;
    }

    // error
    public static int logError(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR)) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int logError(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.ERROR)) {
            return Log.e(tag, msg, e);
        }
        return 0;
    }

    // info
    public static int logInfo(String tag, String msg) {
        if (isLoggable(tag, Log.INFO)) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int logInfo(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.INFO)) {
            return Log.i(tag, msg, e);
        }
        return 0;
    }

    // tag and level are ignored; output depends only on the app context's value
    public static boolean isLoggable(String tag, int level) {
        // Reads the app context on every log call; only a value of -2, the same number as
        // AppConstants.MINUS_TWO, enables output.
        return AppContextHelper.getAppContext().getAppVersion() == -2;
    }

    public static int logPrintln(int priority, String tag, String msg) {
        // The priority is passed to Log.println unchanged, so any priority constant from
        // android.util.Log works.
        if (isLoggable(tag, priority)) {
            return Log.println(priority, tag, msg);
        }
        return 0;
    }

    // Verbose
    public static int logVerbose(String tag, String msg) {
        if (isLoggable(tag, Log.VERBOSE)) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    public static int logVerbose(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.VERBOSE)) {
            return Log.v(tag, msg, e);
        }
        return 0;
    }

    // Warn
    public static int logWarn(String tag, String msg) {
        if (isLoggable(tag, Log.WARN)) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public static int logWarn(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.WARN)) {
            return Log.w(tag, msg, e);
        }
        return 0;
    }
}
