// Stand-in for the task library's task: a result or an error to come, on a CompletableFuture.
package app.tasks;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

public final class PendingTask {
    public final CompletableFuture<Object> future;

    public PendingTask(CompletableFuture<Object> future) {
        this.future = future;
    }

    public static PendingTask forResult(Object result) {
        return new PendingTask(CompletableFuture.completedFuture(result));
    }

    public static PendingTask forException(Exception error) {
        return new PendingTask(CompletableFuture.failedFuture(error));
    }

    // The result of a finished task; its error is thrown.
    public Object getResult() throws Exception {
        try {
            return future.join();
        } catch (CompletionException e) {
            throw (Exception) e.getCause();
        }
    }

    // Runs after this task finishes either way; the new task holds what the continuation returns or throws.
    public PendingTask continueWith(Executor executor, Continuation continuation) {
        return new PendingTask(future.handleAsync((result, error) -> {
            try {
                return continuation.then(this);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }, executor));
    }

    // Runs only after a success; a failure passes on to the new task.
    public PendingTask successWith(Executor executor, SuccessContinuation continuation) {
        return new PendingTask(future.thenComposeAsync(result -> {
            try {
                return continuation.then(result).future;
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }, executor));
    }
}
