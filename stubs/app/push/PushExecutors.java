// Stand-in for the push SDK's executors.
package app.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushExecutors {
    public static ExecutorService newTaskExecutor() {
        return Executors.newCachedThreadPool();
    }
}
