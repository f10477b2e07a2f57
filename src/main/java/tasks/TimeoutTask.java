package tasks;

import app.recording.DeferredStep;

import app.logging.RecorderLog;

import environment.RecorderEnvironment;

import lang.CallbackHolder;
import lang.TimeoutToken;

/**
 * Kind 2: Bluetooth SCO did not connect in time; the start that waits for it finishes anyway.
 */
public final class TimeoutTask implements Runnable {
    public final TimeoutToken token;
    public final RecorderEnvironment environment;
    public final DeferredStep finish;

    public TimeoutTask(TimeoutToken token, RecorderEnvironment environment, CallbackHolder self, DeferredStep finish, int kind) {
        this.token = token;
        this.environment = environment;
        this.finish = finish;
    }

    @Override
    public void run() {
        if (token.value) {
            return;
        }
        token.value = true;
        environment.dropScoListener();
        RecorderLog.warn("Bluetooth SCO did not connect in time.");
        finish.invoke();
    }
}
