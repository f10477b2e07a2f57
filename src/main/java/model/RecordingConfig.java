/*
 * An immutable value holding one recording's settings. The only way to change one is copy, which
 * rebuilds it with a new bitrate, sample rate, channel count and device and keeps the path,
 * profile, encoding and flags.
 */
package model;

import android.media.AudioDeviceInfo;

import recording.AacProfile;

/**
 * One recording's settings, as the Dart side asks for them or as the encoder really records them.
 */
public final class RecordingConfig {
    public final String path;
    public final AacProfile profile;
    public final int bitrate;
    public final int sampleRate;
    public final int channels;
    /**
     * Null when the Dart side names no device or names one that is no longer present.
     */
    public final AudioDeviceInfo device;
    /**
     * An AudioFormat encoding constant; configs built from the channel always use
     * ENCODING_PCM_16BIT.
     */
    public final int encoding;
    public final boolean useBluetooth;
    public final boolean notifyOnStart;
    public final boolean autoGain;
    public final boolean echoCancel;
    public final boolean noiseSuppress;

    public RecordingConfig(String path, AacProfile profile, int bitrate, int sampleRate, int channels, AudioDeviceInfo device,
                           int encoding, boolean useBluetooth, boolean notifyOnStart, boolean autoGain, boolean echoCancel,
                           boolean noiseSuppress) {
        this.path = path;
        this.profile = profile;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.device = device;
        this.encoding = encoding;
        this.useBluetooth = useBluetooth;
        this.notifyOnStart = notifyOnStart;
        this.autoGain = autoGain;
        this.echoCancel = echoCancel;
        this.noiseSuppress = noiseSuppress;
    }

    /**
     * A copy with new values; a set mask bit keeps the original's value instead (bit 2 bitrate, bit 3 sample rate,
     * bit 4 channels, bit 5 device).
     */
    public static RecordingConfig copy(RecordingConfig config, int bitrate, int sampleRate, int channels, AudioDeviceInfo device, int mask) {
        // For example, mask 4 | 32 = 36 keeps the config's bitrate and device and takes the given
        // sample rate and channels. Mask 0 takes all four new values, and bits 0 and 1 change
        // nothing.
        return new RecordingConfig(config.path, config.profile,
                (mask & 4) != 0 ? config.bitrate : bitrate,
                (mask & 8) != 0 ? config.sampleRate : sampleRate,
                (mask & 16) != 0 ? config.channels : channels,
                (mask & 32) != 0 ? config.device : device,
                config.encoding, config.useBluetooth, config.notifyOnStart, config.autoGain, config.echoCancel, config.noiseSuppress);
    }
}
