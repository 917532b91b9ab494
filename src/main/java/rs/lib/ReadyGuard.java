package rs.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds back work until its owner reports ready; runnables waiting then run in order on the
 * thread that sets it ready.
 */
public class ReadyGuard {
    private boolean ready;
    private List<Runnable> waiting = new ArrayList<>();

    public boolean isReady() {
        return ready;
    }

    public void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
            return;
        }
        waiting.add(runnable);
    }

    protected void setReady() {
        if (ready) return;
        ready = true;
        List<Runnable> list = waiting;
        waiting = new ArrayList<>();
        for (Runnable runnable : list) {
            runnable.run();
        }
    }
}
