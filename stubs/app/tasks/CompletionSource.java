// Stand-in for the task library's completion source: completes its task with a result or an error.
package app.tasks;

import java.util.concurrent.CompletableFuture;

public final class CompletionSource {
    public final PendingTask task = new PendingTask(new CompletableFuture<>());

    public void setResult(Object result) {
        // Repeat completions are ignored; the library throws.
        task.future.complete(result);
    }

    public void setException(Exception error) {
        task.future.completeExceptionally(error);
    }
}
