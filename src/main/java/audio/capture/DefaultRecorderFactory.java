/*
 * Builds the capture object for one recording. It reads the sample rate and channel count from the
 * encoder's MediaFormat, opens an AudioRecord from the default source with them and the config's
 * sample encoding, routes it to the config's device, and wraps it with a read buffer in a
 * RecordingSession. A recorder that fails to initialize is released before the error is thrown, so
 * a failed create leaves no native recorder behind.
 */
package audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import app.factory.RecorderFactory;
import app.recording.RecordingException;
import app.recording.RecordingSession;

import model.RecordingConfig;

/**
 * Opens an AudioRecord at the encoder's rate and channel count, on the config's device and with its effects.
 */
public final class DefaultRecorderFactory implements RecorderFactory {
    public static final DefaultRecorderFactory INSTANCE = new DefaultRecorderFactory();

    @Override
    public Object create(RecordingConfig config, MediaFormat format) throws RecordingException {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Any count other than 1 opens as stereo, so a format with 6 channels would still get
        // CHANNEL_IN_STEREO.
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, config.encoding);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelMask, config.encoding,
                Math.max(minBufferSize, 0) * 2);
        // The state check comes before any use, because a constructor that cannot open the input
        // still returns an object.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new RecordingException("Unable to initialize the audio recorder.");
        }
        record.setPreferredDevice(config.device);
        // One buffer holds 20 ms of samples, the interval at which the recorder reads.
        return new RecordingSession(record, config, new short[sampleRate * channels / 50]);
    }
}
