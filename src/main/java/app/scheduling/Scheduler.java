/*
 * Sends a recorder's stream chunks to the main thread, each as a kind-1 StateChangeEvent addressed
 * to this stream.
 */
package app.scheduling;

import events.StateChangeEvent;

import notification.NotificationParams;

import util.MainThreadPoster;

/**
 * Hands a recorder's stream data to the Dart side's listener on the main thread.
 */
public final class Scheduler {
    public final NotificationParams stream;

    public Scheduler(NotificationParams stream) {
        this.stream = stream;
    }

    public void post(byte[] data) {
        // Each call posts one event, so the chunks arrive in the order they were posted.
        MainThreadPoster.post(new StateChangeEvent(1, stream, data));
    }
}
