/*
 * Collects foreground observers and passes each message to all of them on the main thread. A
 * single shared instance is reached through a static field.
 */
package app.background;

import android.os.Handler;
import android.os.Looper;

import app.push.PushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Messages that arrive while the app is in the foreground, handed to the plugin's observers on the main thread.
 */
public final class ForegroundMessageQueue {
    /**
     * volatile, so that an instance set on one thread is visible to threads that post later.
     */
    public static volatile ForegroundMessageQueue instance;

    /**
     * A copy-on-write list, so observers can be added while a delivery is iterating. Such an
     * observer misses only the iteration that is already running.
     */
    private final List<Consumer<PushMessage>> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void observe(Consumer<PushMessage> observer) {
        observers.add(observer);
    }

    public void post(PushMessage message) {
        // The observers are read when the task runs, not when it is posted. An observer added
        // after post but before the looper runs the task still gets the message.
        mainHandler.post(() -> {
            for (Consumer<PushMessage> observer : observers) {
                observer.accept(message);
            }
        });
    }
}
