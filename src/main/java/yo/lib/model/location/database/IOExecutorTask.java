package yo.lib.model.location.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rs.lib.LibAnalytics;
import rs.lib.task.ResultTask;

/**
 * A task whose doRun runs on the app's IO thread; it finishes back on the main thread.
 */
public abstract class IOExecutorTask<T> extends ResultTask<T> {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    protected void doStart() {
        execute(() -> {
            doRun();
            LibAnalytics.getInstance().mainThreadController.post(this::finish);
        });
    }

    @Override
    protected abstract void doRun();
}
