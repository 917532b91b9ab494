package rs.lib.task;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.LibEventListener;

/**
 * Runs child tasks: a "parallel" child starts as soon as the group runs, a "successive" one once
 * every child added before it has ended. Children may be added while the group runs. The group
 * ends when all children have ended; a child that fails and may not fail ends it at once with
 * that child's error, and the other children are cancelled.
 */
public class TaskGroup extends Task {
    private final List<Entry> entries = new ArrayList<>();
    private int next;
    private int active;
    private boolean pumping;

    private static class Entry {
        final Task task;
        final boolean canFail;
        final boolean successive;

        Entry(Task task, boolean canFail, boolean successive) {
            this.task = task;
            this.canFail = canFail;
            this.successive = successive;
        }
    }

    public void add(Task task) {
        add(task, false, "parallel");
    }

    public void add(Task task, boolean canFail) {
        add(task, canFail, "parallel");
    }

    public void add(Task task, boolean canFail, String order) {
        entries.add(new Entry(task, canFail, "successive".equals(order)));
        if (isRunning()) pump();
    }

    @Override
    protected void doStart() {
        pump();
    }

    private void pump() {
        if (pumping) return;
        pumping = true;
        while (isRunning() && next < entries.size()) {
            Entry entry = entries.get(next);
            if (entry.successive && active > 0) break;
            next++;
            if (entry.task.isFinished()) {
                if (childEnded(entry)) break;
                continue;
            }
            active++;
            entry.task.onFinishSignal.add(new LibEventListener<TaskEvent>() {
                @Override
                public void onEvent(TaskEvent e) {
                    entry.task.onFinishSignal.remove(this);
                    active--;
                    if (!childEnded(entry)) pump();
                }
            });
            if (!entry.task.isRunning()) entry.task.start();
        }
        pumping = false;
        if (isRunning() && active == 0 && next >= entries.size()) finish();
    }

    /**
     * Returns true when the child's failure ended the group.
     */
    private boolean childEnded(Entry entry) {
        if (!isRunning()) return true;
        if (entry.canFail || entry.task.isSuccess()) return false;
        myError = entry.task.getError() != null ? entry.task.getError() : new rs.lib.LibError(entry.task + " cancelled");
        for (Entry other : entries) {
            if (other != entry && other.task.isRunning()) other.task.cancel();
        }
        finish();
        return true;
    }

    @Override
    protected void doCancel() {
        for (Entry entry : entries) {
            if (entry.task.isRunning()) entry.task.cancel();
        }
    }
}
