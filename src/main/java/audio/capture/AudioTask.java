/*
 * Runs one of two jobs, picked by kind. Kind 6 drives a PcmAudioRecorder's read loop: each tick
 * drains what has been captured and schedules the next tick only after a clean read, so the ticks
 * form a chain. Kind 20, and any other kind, calls an AudioReleaseCallback.
 */
package audio.capture;

import app.audio.AudioReleaseCallback;
import app.logging.RecorderLog;

/**
 * Kind 6 is a recorder's read tick: what was captured goes to the sink and the next tick is scheduled; a read
 * failure marks the capture faulted and stops the ticks. Kind 20 tells that an audio track was released.
 */
public final class AudioTask implements Runnable {
    public final int kind;
    public final Object target;

    public AudioTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                PcmAudioRecorder recorder = (PcmAudioRecorder) target;
                // drain reports a failure by returning an Exception instead of throwing one. A
                // null return means the read succeeded.
                Exception error = recorder.drain(false);
                if (error == null) {
                    // Only one tick is ever pending, because the next tick is scheduled only after
                    // this one has finished.
                    recorder.scheduleReadTick();
                } else {
                    // No tick is scheduled after a failure, so the chain stops here and the
                    // faulted flag records why.
                    recorder.faulted = true;
                    RecorderLog.warn("Capture failed: " + error.getMessage());
                }
                return;
            default:
                ((AudioReleaseCallback) target).onReleased();
        }
    }
}
