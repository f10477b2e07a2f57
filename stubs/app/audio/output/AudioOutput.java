// Stand-in for the media player engine's audio output: audio tracks released on a shared executor.
package app.audio.output;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.audio.AudioReleaseCallback;
import app.messaging.MessagingTask;

public final class AudioOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;

    public static void releaseAsync(AudioTrack track, Handler handler, AudioReleaseCallback callback) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleases++;
            releaseExecutor.execute(new MessagingTask(track, handler, callback, 5));
        }
    }
}
