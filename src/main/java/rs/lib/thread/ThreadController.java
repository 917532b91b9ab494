/*
 * Wraps a Handler bound to the given looper, so post() queues work on that looper's thread and
 * getThread() returns that thread.
 */
package rs.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on one thread through its looper.
 */
public class ThreadController {
    private final Handler handler;

    public ThreadController(Looper looper) {
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public Thread getThread() {
        return handler.getLooper().getThread();
    }

    public Handler getHandler() {
        return handler;
    }
}
