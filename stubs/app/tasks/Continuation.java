// Stand-in for the task library's continuation: runs on a finished task.
package app.tasks;

public interface Continuation {
    Object then(PendingTask task) throws Exception;
}
