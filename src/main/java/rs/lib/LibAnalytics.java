package rs.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import rs.lib.thread.ThreadController;
import rs.lib.time.TimeFormat;

/**
 * The library's context, made once by the host: the app context, the main thread and the event
 * log. resourceError names a resource that could not be loaded; then the activities show the
 * incompatibility dialog instead of their content.
 */
public class LibAnalytics {
    public static String resourceError;
    private static LibAnalytics instance;

    public final ThreadController mainThreadController = new ThreadController(Looper.getMainLooper());
    public final Analytics analytics = new Analytics();
    private final Context context;

    public static LibAnalytics getInstance() {
        return instance;
    }

    public LibAnalytics(Context context) {
        this.context = context;
        instance = this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getMainHandler() {
        return mainThreadController.getHandler();
    }

    public TimeFormat getTimeFormat() {
        return new TimeFormat(context);
    }

    /**
     * The app's event log; the analytics service itself is not part of this build, so events go
     * to the app's log.
     */
    public static class Analytics {
        public void logEvent(String name, Bundle params) {
            LibLog.log("analytics", name + (params != null ? " " + params : ""));
        }
    }
}
