/*
 * A delayed task that gives up waiting for Bluetooth SCO. It shares a done flag with the code that
 * waits for the connection, so only the first of the two to set it acts. On timeout it removes the
 * SCO listener, logs a warning and runs the deferred step that finishes the start.
 */
package tasks;

import app.recording.DeferredStep;

import app.logging.RecorderLog;

import environment.RecorderEnvironment;

import kotlin.jvm.internal.Ref;

/**
 * Kind 2: Bluetooth SCO did not connect in time; the start that waits for it finishes anyway.
 */
public final class TimeoutTask implements Runnable {
    /**
     * Flag shared with the connection path; whichever sets it first owns the finish.
     */
    public final Ref.BooleanRef done;
    public final RecorderEnvironment environment;
    public final DeferredStep finish;

    public TimeoutTask(Ref.BooleanRef done, RecorderEnvironment environment, Ref.ObjectRef self, DeferredStep finish, int kind) {
        this.done = done;
        this.environment = environment;
        this.finish = finish;
    }

    @Override
    public void run() {
        // Already finished: the connection arrived in time, or this task ran before.
        if (done.element) {
            return;
        }
        // Set before anything else, so the connection path will not finish a second time.
        done.element = true;
        // The listener goes before finishing, so a late connection cannot act after this.
        environment.dropScoListener();
        RecorderLog.warn("Bluetooth SCO did not connect in time.");
        finish.invoke();
    }
}
