/*
 * Writes messages to the Android log and copies some of them into logText, a bounded in-memory
 * buffer for error reports. Only the log methods, both warn methods and error(message, details)
 * keep a copy. The d, trace, debug, info, logFormat, logError, reportError and error(message,
 * Throwable) methods write to the Android log only. All copies pass through keep, which is
 * synchronized, so lines from several threads are appended and trimmed one at a time.
 */
package rs.lib;

import android.util.Log;

/**
 * The app's log. In strict mode a broken rule throws instead of only being logged.
 */
public class LibLog {
    private static final String TAG = "yo";
    public static boolean strictMode = false;
    public static boolean debugMode = false;
    /** The latest log lines, for error reports. */
    public static final StringBuilder logText = new StringBuilder();

    public static void log(String message) {
        Log.i(TAG, message);
        keep(message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
        keep(tag + ": " + message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
        keep(message);
    }

    public static void error(String message, String details) {
        Log.e(TAG, message + ", " + details);
        keep(message + ", " + details);
    }

    /**
     * Once the buffer passes 20000 characters it is cut back to its last 10000, so a trim always
     * leaves exactly 10000; for example, at 20050 characters the first 10050 are deleted.
     */
    private static synchronized void keep(String line) {
        logText.append(line).append('\n');
        if (logText.length() > 20000) logText.delete(0, logText.length() - 10000);
    }

    public static void trace(String message) {
        Log.d(TAG, message);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void reportError(String title, String details) {
        Log.e(TAG, title + "\n" + details);
    }

    /**
     * Formats first, then goes through log(tag, message), so unlike the other formatting methods
     * its line is kept in logText; a format that doesn't match args makes String.format throw.
     */
    public static void log(String tag, String format, Object... args) {
        log(tag, String.format(format, args));
    }

    public static void trace(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
        keep(tag + ": " + message);
    }
}
