// Stand-in for the task library's success continuation: runs on a task's result.
package app.tasks;

public interface SuccessContinuation {
    PendingTask then(Object result) throws Exception;
}
