// Stand-in for the push SDK's direct executor: runs the work on the calling thread.
package app.exec;

import java.util.concurrent.Executor;

public final class SimpleExecutor implements Executor {
    public SimpleExecutor(int kind) {
    }

    @Override
    public void execute(Runnable work) {
        work.run();
    }
}
