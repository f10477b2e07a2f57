/*
 * Maps each AAC profile value to its encoder spec and builds everything one recording needs from a
 * config. create gets the spec, asks it for a format, records the rate, channel count and bitrate
 * the format actually uses in a copied config, opens the output at the config's path, and wraps
 * the output in a sink that matches the MIME type.
 */
package app.registry;

import android.media.MediaFormat;

import app.codec.AbstractEncoderSpec;
import app.codec.AmrEncoderSpec;
import app.codec.EncoderSetup;
import app.codec.EncoderSpec;

import audio.capture.SessionCallback;

import model.RecordingConfig;

import recording.AacProfile;

import sink.AudioSink;
import sink.CodecSink;
import sink.PcmSink;

import source.MediaSource;

/**
 * The encoder spec of each encoder, and what recording with it needs.
 */
public final class EncoderRegistry {
    public static AbstractEncoderSpec find(AacProfile profile) {
        switch (profile) {
            case AacLc:
            case AacEld:
            case AacHe:
                // All three AAC profiles share the same spec. The profile itself comes through the
                // config, not through the spec.
                return new EncoderSpec(0);
            case AmrNb:
                // The AMR specs are built with a fixed sample rate and a list of allowed bitrates.
                return new AmrEncoderSpec("audio/3gpp", 8000, new int[]{4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200}, 0);
            case AmrWb:
                return new AmrEncoderSpec("audio/amr-wb", 16000, new int[]{6600, 8850, 12650, 14250, 15850, 18250, 19850, 23050, 23850}, 0);
            case Pcm16bits:
                return new EncoderSpec(1);
            default:
                // Every profile not listed above, which includes the wav encoder, uses spec 2.
                return new EncoderSpec(2);
        }
    }

    /**
     * The sink, the format and the config as the encoder will really record it: the format's rate, channel count
     * and bitrate.
     */
    public static EncoderSetup create(RecordingConfig config, SessionCallback callback) throws Exception {
        AbstractEncoderSpec spec = find(config.profile);
        // The format has to exist before the output is created, because createOutput takes it.
        MediaFormat format = spec.createFormat(config);
        // A format without KEY_BIT_RATE keeps the config's bitrate.
        int bitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : config.bitrate;
        // The copied config takes the rate and channel count from the format, so a caller reading
        // it sees what is really recorded rather than what was asked for.
        RecordingConfig recorded = RecordingConfig.copy(config, bitrate, format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), null, 32);
        // A null path lets the spec write to the stream instead of a file.
        MediaSource source = spec.createOutput(format, config.path, callback);
        // Raw audio needs no codec and goes to a PcmSink. Every other MIME type goes to a
        // CodecSink.
        AudioSink sink = "audio/raw".equals(spec.getMimeType()) ? new PcmSink(format, source) : new CodecSink(format, source);
        return new EncoderSetup(sink, format, recorded);
    }
}
