/*
 * Gives one task a deadline on the main thread: doStart listens for the inner task's finish, posts
 * the timeout, then starts the task unless it already runs. Whichever comes first ends this task,
 * and doFinish removes both the posted timeout and the listener.
 */
package rs.lib.task;

import android.os.Handler;
import android.os.Looper;

import rs.lib.LibLog;
import rs.lib.event.LibEventListener;

/**
 * Runs its task and ends with it, or when the timeout comes first: then it ends without an error
 * and the task goes on.
 */
public class TimeoutTask extends Task {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final long myTimeoutMs;
    private final Task myTask;
    private final Runnable myTimeout = this::timeout;
    private final LibEventListener<TaskEvent> onTaskFinish = e -> taskFinished();

    public TimeoutTask(long timeoutMs, Task task) {
        myTimeoutMs = timeoutMs;
        myTask = task;
    }

    @Override
    protected void doStart() {
        // Listening before start() also catches a task that finishes during its own start.
        myTask.onFinishSignal.add(onTaskFinish);
        myHandler.postDelayed(myTimeout, myTimeoutMs);
        if (!myTask.isRunning()) myTask.start();
    }

    private void taskFinished() {
        finishAs(myTask);
    }

    private void timeout() {
        LibLog.log(this + " timed out after " + myTimeoutMs + " ms");
        finish();
    }

    @Override
    protected void doFinish(TaskEvent e) {
        myHandler.removeCallbacks(myTimeout);
        myTask.onFinishSignal.remove(onTaskFinish);
    }

    @Override
    protected void doCancel() {
        myTask.cancel();
    }
}
