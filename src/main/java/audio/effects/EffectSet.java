/*
 * Turns on the capture effects a config asks for, each created for the same audio session id and
 * enabled at once. A field is null when the config leaves the effect off, when the device reports
 * it unavailable, or when create returns null.
 */
package audio.effects;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import model.RecordingConfig;

/**
 * The effects a config asks for, on one audio session; an effect the device lacks stays null.
 */
public final class EffectSet {
    public final Object agc;
    public final Object aec;
    public final Object ns;

    public EffectSet(RecordingConfig config, int audioSessionId) {
        // Availability is checked before create, so an effect the device lacks is never created.
        agc = config.autoGain && AutomaticGainControl.isAvailable() ? enable(AutomaticGainControl.create(audioSessionId)) : null;
        aec = config.echoCancel && AcousticEchoCanceler.isAvailable() ? enable(AcousticEchoCanceler.create(audioSessionId)) : null;
        ns = config.noiseSuppress && NoiseSuppressor.isAvailable() ? enable(NoiseSuppressor.create(audioSessionId)) : null;
    }

    private static AudioEffect enable(AudioEffect effect) {
        // Passing null through lets an effect whose create failed simply stay null.
        if (effect != null) {
            effect.setEnabled(true);
        }
        return effect;
    }
}
