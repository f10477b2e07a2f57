/*
 * Wraps one AudioRecord together with the config it was opened for, its sample buffer, the effects
 * attached to its audio session, and its peak level. The routing listener and its handler start
 * out null and are filled in from outside. setRoute is how the session's config decides whether a
 * missing device is allowed.
 */
package app.recording;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.os.Handler;

import audio.effects.EffectSet;

import model.RecordingConfig;

import notification.NotificationParams;

import util.DeviceKeys;

/**
 * One AudioRecord with its sample buffer (samples held from partial reads end at offset), effects and peak level.
 */
public final class RecordingSession {
    public final AudioRecord recorder;
    public final RecordingConfig config;
    public final NotificationParams buffer;
    public final EffectSet effects;
    public int offset;
    /**
     * -160 dB is the starting level, used until a read measures one.
     */
    public double level = -160.0;
    public RoutingListener routingListener;
    public Handler routeHandler;

    public RecordingSession(AudioRecord recorder, RecordingConfig config, short[] samples) {
        this.recorder = recorder;
        this.config = config;
        this.buffer = new NotificationParams(samples);
        // The effects are tied to the recorder's audio session id, so they apply to this
        // AudioRecord only.
        this.effects = new EffectSet(config, recorder.getAudioSessionId());
    }

    /**
     * Routes a stopped recorder. A recording made on a named device that is gone has nowhere to go.
     */
    public void setRoute(AudioDeviceInfo device) {
        // When the config names no device, a null device clears the preference and leaves the
        // routing to the system.
        if (device == null && config.device != null) {
            throw new IllegalStateException("Input device " + DeviceKeys.keyOf(config.device) + " is not available.");
        }
        recorder.setPreferredDevice(device);
    }
}
