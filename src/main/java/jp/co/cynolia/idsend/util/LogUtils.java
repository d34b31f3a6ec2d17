/*
 * Wraps android.util.Log so each level writes only when AppContext.StateCodes.currentState reaches
 * that level's threshold: verbose 1, debug 2, info 3, warning 4, error 5. A higher state lets more
 * levels through, so at state 3 verbose, debug and info are written while warnings and errors are
 * dropped. Suppressed calls return 0 instead of Log's result, and logStackTrace prints for any
 * state other than 0.
 */
package jp.co.cynolia.idsend.util;

import android.util.Log;

import jp.co.cynolia.idsend.framework.AppContext;

public class LogUtils {
    public static int debug(String msg, String args) {
        // The state is read on every call, so a change to it takes effect on the next log call.
        int code = AppContext.StateCodes.currentState;
        if (code < 2) {
            return 0;
        }
        return Log.d(msg, args);
    }

    public static int error(String msg, String args) {
        int code = AppContext.StateCodes.currentState;
        if (code < 5) {
            return 0;
        }
        return Log.e(msg, args);
    }

    public static int error(String msg, String args, Throwable throwable) {
        int code = AppContext.StateCodes.currentState;
        if (code < 5) {
            return 0;
        }
        return Log.e(msg, args, throwable);
    }

    public static int info(String msg, String args) {
        int code = AppContext.StateCodes.currentState;
        if (code < 3) {
            return 0;
        }
        return Log.i(msg, args);
    }

    public static void logStackTrace(Throwable throwable) {
        int currentState = AppContext.StateCodes.currentState;
        if (currentState == 0) {
            return;
        }
        throwable.printStackTrace();
    }

    public static int verbose(String msg, String args) {
        int code = AppContext.StateCodes.currentState;
        if (code < 1) {
            return 0;
        }
        return Log.v(msg, args);
    }

    public static int warning(String msg, String args) {
        int code = AppContext.StateCodes.currentState;
        if (code < 4) {
            return 0;
        }
        return Log.w(msg, args);
    }

    public static int warning(String msg, String args, Throwable throwable) {
        int code = AppContext.StateCodes.currentState;
        if (code < 4) {
            return 0;
        }
        return Log.w(msg, args, throwable);
    }
}
