// Stand-in for the task library's blocking wait: its error comes as ExecutionException.
package app.blocking;

import app.tasks.PendingTask;

import java.util.concurrent.ExecutionException;

public final class TaskWaiter {
    public static Object await(PendingTask task) throws ExecutionException, InterruptedException {
        // Skips the library's main-thread check.
        return task.future.get();
    }
}
