/*
 * One cached thread pool serves all background work. Threads are created as needed and reused when
 * idle. Each is named "background" and is a daemon, so none of them keeps the JVM running.
 */
package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor.
 */
public final class ExecutorProvider {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "background");
        thread.setDaemon(true);
        return thread;
    });

    public static Executor executor() {
        return EXECUTOR;
    }
}
