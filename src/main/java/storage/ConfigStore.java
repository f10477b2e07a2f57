/*
 * Switches the system audio mode for Bluetooth recording and puts it back afterwards. apply saves
 * the current mode once, before setting communication mode, and restore reinstates it and clears
 * the saved value, so apply and restore are meant to be paired.
 */
package storage;

import android.content.Context;
import android.media.AudioManager;

import model.RecordingConfig;

/**
 * The audio settings a recording needs: Bluetooth recording puts audio in communication mode. The mode it
 * replaced is kept until it is restored.
 */
public final class ConfigStore {
    public final AudioManager audioManager;
    /**
     * Null whenever this store has no change to undo.
     */
    public Integer savedMode;

    public ConfigStore(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void apply(RecordingConfig config) {
        // Saving only when nothing is saved yet keeps a second apply from recording communication
        // mode as the mode to return to. Configs without Bluetooth change nothing.
        if (config.useBluetooth && savedMode == null) {
            savedMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void restore() {
        // Clearing afterwards makes restore a no-op when repeated, and lets the next apply save
        // again.
        if (savedMode != null) {
            audioManager.setMode(savedMode);
            savedMode = null;
        }
    }
}
