/*
 * Wraps AudioManager's SCO calls for the recorder. start asks for SCO, turns it on and runs the
 * caller's step at once. stop undoes both steps in reverse order. register and unregister attach a
 * receiver for SCO audio state broadcasts, which are delivered on the given handler's thread.
 */
package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import kotlin.jvm.functions.Function0;

/**
 * Starts and stops Bluetooth SCO, and takes in the receivers that follow its connection state.
 */
public final class BluetoothScoController {
    public final Context context;
    public final Handler handler;
    public final AudioManager audioManager;

    public BluetoothScoController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    // onRequested runs once SCO has been asked for.
    public void start(Function0 onRequested) {
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        // This runs before SCO is connected; the connection is only reported later, through the
        // state broadcast.
        onRequested.invoke();
    }

    public void stop() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    public void register(BroadcastReceiver receiver) {
        // Passing the handler makes onReceive run on its looper rather than on the main thread.
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), null, handler);
    }

    public void unregister(BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Because that is caught below, calling this twice does no harm.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // SCO was never asked for, so the receiver never listened.
        }
    }
}
