/*
 * Queues work on the main thread's Looper through one Handler that is created on first use.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Runs work on the main thread, after what is already queued there.
 */
public final class MainThreadPoster {
    /**
     * Made lazily and then reused by every call.
     */
    private static Handler handler;

    public static synchronized void post(Function0 work) {
        // Synchronized method, so threads racing on the first call still create a single Handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The work's return value is discarded; it runs after messages already queued.
        handler.post(work::invoke);
    }
}
