package rs.lib.task;

import rs.lib.LibError;
import rs.lib.event.Signal;

/**
 * A unit of work that may end later: start() runs doInit and doStart, and the task ends with
 * finish(), or by itself when doStart is not overridden (then doRun does the work). The end is
 * told through doFinish, onFinishCallback and onFinishSignal, in that order; an error or a cancel
 * are set on the task before that.
 */
public class Task<T> {
    public Signal<TaskEvent> onStartSignal = new Signal<>();
    public Signal<TaskEvent> onFinishSignal = new Signal<>();
    public OnFinishCallback onFinishCallback;
    public boolean progressable;
    protected String myName;
    protected LibError myError;
    private boolean running;
    private boolean finished;
    private boolean cancelled;

    public void start() {
        if (running || finished) return;
        running = true;
        doInit();
        onStartSignal.dispatch(new TaskEvent("start", this));
        doStart();
    }

    protected void doInit() {
    }

    protected void doStart() {
        doRun();
        finish();
    }

    protected void doRun() {
    }

    public void finish() {
        if (finished) return;
        finished = true;
        running = false;
        TaskEvent e = new TaskEvent("finish", this);
        doFinish(e);
        if (onFinishCallback != null) onFinishCallback.onFinish(e);
        onFinishSignal.dispatch(e);
    }

    protected void doFinish(TaskEvent e) {
    }

    /**
     * Ends as the given task ended: cancelled with it, or with its error.
     */
    protected void finishAs(Task task) {
        if (isFinished()) return;
        if (task.isCancelled()) {
            cancel();
            return;
        }
        myError = task.getError();
        finish();
    }

    public void cancel() {
        if (finished || cancelled) return;
        cancelled = true;
        doCancel();
        finish();
    }

    protected void doCancel() {
    }

    public void setError(LibError error) {
        myError = error;
    }

    public LibError getError() {
        return myError;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        return finished && !cancelled && myError == null;
    }

    public void setName(String name) {
        myName = name;
    }

    @Override
    public String toString() {
        return myName != null ? myName : getClass().getSimpleName();
    }

    public interface OnFinishCallback {
        void onFinish(TaskEvent e);
    }
}
