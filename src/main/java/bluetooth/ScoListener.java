/*
 * Receives SCO audio state broadcasts for a start that waits for Bluetooth. The done flag and the
 * timeout runnable are shared through Ref boxes, so only one of the broadcast and the timeout
 * finishes the start. The first CONNECTED broadcast seen while done is false sets the flag,
 * cancels the pending timeout, drops this listener and runs the finish step, in that order.
 */
package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import app.recording.DeferredStep;

import environment.RecorderEnvironment;

import kotlin.jvm.internal.Ref;

/**
 * Finishes a start that waits for Bluetooth SCO once SCO is connected, unless the wait timed out first.
 */
public final class ScoListener extends BroadcastReceiver {
    public final Ref.BooleanRef done;
    public final RecorderEnvironment environment;
    public final Ref.ObjectRef timeout;
    public final DeferredStep finish;

    public ScoListener(Ref.BooleanRef done, RecorderEnvironment environment, Ref.ObjectRef timeout, DeferredStep finish) {
        this.done = done;
        this.environment = environment;
        this.timeout = timeout;
        this.finish = finish;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as SCO_AUDIO_STATE_ERROR, so it is ignored like any other state
        // that is not connected.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        if (state != AudioManager.SCO_AUDIO_STATE_CONNECTED || done.element) {
            return;
        }
        // The flag is set before the other steps, so a second CONNECTED broadcast returns early
        // instead of finishing the start twice.
        done.element = true;
        ((Handler) environment.handler).removeCallbacks((Runnable) timeout.element);
        environment.dropScoListener();
        finish.invoke();
    }
}
