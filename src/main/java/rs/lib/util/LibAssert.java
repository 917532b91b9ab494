/*
 * Static helpers for rule checks and stack traces; the checks go through check(), which builds an
 * IllegalStateException and either throws it or logs it with its trace.
 */
package rs.lib.util;

import android.os.Looper;
import android.util.Log;

import rs.lib.LibLog;

/**
 * Checks of the code's own rules: a broken one is logged, and throws in strict mode.
 */
public class LibAssert {

    public static void checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper(), "Not main thread");
    }

    public static void assertNotNull(Object value, String message) {
        check(value != null, message);
    }

    public static void check(boolean condition, String message) {
        if (condition) return;
        IllegalStateException e = new IllegalStateException(message);
        // In strict mode the broken rule stops the caller; otherwise execution goes on after the
        // log.
        if (LibLog.strictMode) throw e;
        LibLog.error(message, e);
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String stackTraceToString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String getStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }
}
