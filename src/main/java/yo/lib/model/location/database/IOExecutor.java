package yo.lib.model.location.database;

import java.util.concurrent.Executor;

/**
 * The app's IO thread, as an Executor: the one IOExecutorTask runs on.
 */
public class IOExecutor {
    private static final IOExecutor instance = new IOExecutor();
    private final Executor myExecutor = IOExecutorTask::execute;

    public static IOExecutor geti() {
        return instance;
    }

    public Executor getExecutor() {
        return myExecutor;
    }
}
