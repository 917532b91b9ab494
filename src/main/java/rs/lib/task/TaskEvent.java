/*
 * A Task event, "start" or "finish" as Task sends them, carrying that task.
 */
package rs.lib.task;

import rs.lib.event.LibEvent;

public class TaskEvent extends LibEvent {
    private final Task task;

    public TaskEvent(String type, Task task) {
        super(type);
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
