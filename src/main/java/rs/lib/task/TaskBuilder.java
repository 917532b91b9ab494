package rs.lib.task;

/**
 * Makes a task when it is needed.
 */
public interface TaskBuilder {
    Task build();
}
