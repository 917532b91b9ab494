/*
 * doStart only posts to the thread controller, so the inner task is built and started on that
 * thread. Its end is passed on through finishAs, which copies its cancel or its error.
 */
package rs.lib.task;

import rs.lib.event.LibEventListener;
import rs.lib.thread.ThreadController;

/**
 * Builds its task on the given thread once it starts, runs it there and ends with it.
 */
public class DeferredTask extends Task {
    private final ThreadController myThreadController;
    private final TaskBuilder myBuilder;
    private Task myTask;
    private final LibEventListener<TaskEvent> onTaskFinish = e -> finishAs(myTask);

    public DeferredTask(ThreadController threadController, TaskBuilder builder) {
        myThreadController = threadController;
        myBuilder = builder;
    }

    @Override
    protected void doStart() {
        myThreadController.post(() -> {
            // A cancel that arrives before the post runs has already finished this task, so
            // nothing is built.
            if (isFinished()) return;
            myTask = myBuilder.build();
            myTask.onFinishSignal.add(onTaskFinish);
            myTask.start();
        });
    }

    @Override
    protected void doCancel() {
        if (myTask != null) myTask.cancel();
    }
}
