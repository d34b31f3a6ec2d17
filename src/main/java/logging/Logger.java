/*
 * Every level method, and the log, logWarning and logError aliases, ends in write. That method
 * checks the enabled flag and the level, formats the message, and hands it to Log.println.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Logcat logger under one tag, silent until enabled. Messages are String.format patterns; only
 * messages at the log level (VERBOSE by default) or above are written.
 */
public class Logger {
    private final String tag;
    /**
     * Starts false, so nothing reaches logcat until setEnabled(true) is called.
     */
    private boolean enabled;
    private int logLevel = Log.VERBOSE;

    public Logger(String tag) {
        this.tag = tag;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Takes Log's priority constants. With WARN (5), DEBUG (3) and INFO (4) messages are dropped,
     * and WARN and ERROR messages are kept.
     */
    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public void debug(Throwable tr, String message, Object... args) {
        write(Log.DEBUG, tr, message, args);
    }

    public void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public void info(Throwable tr, String message, Object... args) {
        write(Log.INFO, tr, message, args);
    }

    public void warn(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public void warn(Throwable tr, String message, Object... args) {
        write(Log.WARN, tr, message, args);
    }

    public void error(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public void error(Throwable tr, String message, Object... args) {
        write(Log.ERROR, tr, message, args);
    }

    /** Same as {@link #debug(String, Object...)}. */
    public void log(String message, Object... args) {
        debug(message, args);
    }

    public void logWarning(String message, Object... args) {
        warn(message, args);
    }

    public void logError(Throwable tr, String message, Object... args) {
        error(tr, message, args);
    }

    private void write(int level, Throwable tr, String message, Object... args) {
        if (!enabled || level < logLevel) {
            return;
        }
        // With no arguments the message is written as it is, so a '%' in it is never read as a
        // format specifier. Locale.US keeps numbers formatted alike whatever the device locale.
        String text = args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
        // The level doubles as the logcat priority, and a throwable's stack trace goes on the
        // lines after the text.
        Log.println(level, tag, tr == null ? text : text + '\n' + Log.getStackTraceString(tr));
    }
}
