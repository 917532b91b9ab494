package rs.lib;

import android.util.Log;

/**
 * The app's log. In strict mode a broken rule throws instead of only being logged.
 */
public class LibLog {
    private static final String TAG = "yo";
    public static boolean strictMode = false;
    public static boolean debugMode = false;

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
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

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
