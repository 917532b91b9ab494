/*
 * At start this task subscribes to the wrapped task's finish, then schedules that task's start on
 * the main looper after myDelayMs. When the wrapped task ends, finishAs copies its cancel or
 * error. Cancelling removes the pending start and cancels the wrapped task; its finish reaches
 * finishAs, whose cancel() returns because cancelled is already set, and this task's cancel then
 * finishes it.
 */
package rs.lib.task;

import android.os.Handler;
import android.os.Looper;

import rs.lib.event.LibEventListener;

/**
 * Starts its task after a delay, on the main thread, and ends with it.
 */
public class DelayTask extends Task {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final long myDelayMs;
    private final Task myTask;
    private final Runnable myStart = this::startTask;
    private final LibEventListener<TaskEvent> onTaskFinish = e -> taskFinished();

    public DelayTask(long delayMs, Task task) {
        myDelayMs = delayMs;
        myTask = task;
    }

    private void startTask() {
        myTask.start();
    }

    private void taskFinished() {
        finishAs(myTask);
    }

    @Override
    protected void doStart() {
        myTask.onFinishSignal.add(onTaskFinish);
        myHandler.postDelayed(myStart, myDelayMs);
    }

    @Override
    protected void doCancel() {
        myHandler.removeCallbacks(myStart);
        myTask.cancel();
    }
}
