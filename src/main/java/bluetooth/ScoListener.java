package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import app.recording.DeferredStep;

import environment.RecorderEnvironment;

import lang.CallbackHolder;
import lang.TimeoutToken;

/**
 * Finishes a start that waits for Bluetooth SCO once SCO is connected, unless the wait timed out first.
 */
public final class ScoListener extends BroadcastReceiver {
    public final TimeoutToken token;
    public final RecorderEnvironment environment;
    public final CallbackHolder timeout;
    public final DeferredStep finish;

    public ScoListener(TimeoutToken token, RecorderEnvironment environment, CallbackHolder timeout, DeferredStep finish) {
        this.token = token;
        this.environment = environment;
        this.timeout = timeout;
        this.finish = finish;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        if (state != AudioManager.SCO_AUDIO_STATE_CONNECTED || token.value) {
            return;
        }
        token.value = true;
        ((Handler) environment.handler).removeCallbacks((Runnable) timeout.value);
        environment.dropScoListener();
        finish.invoke();
    }
}
