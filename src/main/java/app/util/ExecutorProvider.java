/*
 * Registers a SessionCallback for audio device changes on the given handler, and returns a
 * resource that unregisters it. The registration lasts exactly as long as the resource stays open.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import app.resources.ManagedResource;

import audio.capture.SessionCallback;

/**
 * Runs a capture's device callback on the recorder's handler for as long as the returned resource is held.
 */
public final class ExecutorProvider {
    public final Context context;
    public final Handler handler;

    public ExecutorProvider(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public ManagedResource create(SessionCallback callback) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Device callbacks run on this handler's thread, not on the caller's thread.
        audioManager.registerAudioDeviceCallback(callback, handler);
        // Closing the resource unregisters the same callback. Every call to create registers the
        // callback again, and each registration needs its own close.
        return new ManagedResource(() -> audioManager.unregisterAudioDeviceCallback(callback));
    }
}
