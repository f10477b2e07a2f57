/*
 * Turns each encoded buffer from a MediaCodec into one ADTS frame and passes it to the
 * SessionCallback. write builds a 7-byte header from the profile, the sample rate index and the
 * channel count chosen at construction, together with the frame's own length, and then copies the
 * payload in after it. start and stop have nothing to do.
 */
package aac;

import android.media.MediaCodec;
import android.media.MediaFormat;

import audio.capture.SessionCallback;

import java.nio.ByteBuffer;

import source.MediaSource;

/**
 * Streams AAC frames, each behind its ADTS header.
 */
public final class AacEncoder implements MediaSource {
    /**
     * The position of a rate in this table is what goes into the header's 4-bit sample rate field.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public final int sampleRateIndex;
    public final int channels;
    public final int profile;
    public final SessionCallback callback;

    public AacEncoder(int sampleRate, int channels, int profile, SessionCallback callback) {
        // An unknown rate ends the search at the last index, 12, because the loop stops before the
        // end. For example, 44100 gives index 4, while 45000 gives index 12.
        int index = 0;
        while (index < SAMPLE_RATES.length - 1 && SAMPLE_RATES[index] != sampleRate) {
            index++;
        }
        this.sampleRateIndex = index;
        this.channels = channels;
        this.profile = profile;
        this.callback = callback;
    }

    @Override
    public void start(MediaFormat format) {
    }

    @Override
    public void write(ByteBuffer data, MediaCodec.BufferInfo info) {
        // The codec's configuration buffer is no frame; an ADTS header carries the same.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        // The frame length counts the 7-byte header as well as the payload. For example, a
        // 100-byte buffer gives 107.
        int frameLength = info.size + 7;
        byte[] frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // The header stores profile minus one. The channel count is split into a high bit in this
        // byte and its low two bits in the next byte.
        frame[2] = (byte) (((profile - 1) << 6) | (sampleRateIndex << 2) | (channels >> 2));
        // The 13-bit frame length is spread over bytes 3 to 5. For 107, the top bits are 107 >> 11
        // = 0.
        frame[3] = (byte) (((channels & 3) << 6) | (frameLength >> 11));
        // The middle eight bits: for 107, (107 & 0x7FF) >> 3 = 13.
        frame[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // The low three bits go to the top of this byte. For 107, (3 << 5) | 0x1F = 127.
        frame[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        // The payload is read from the buffer's current position. The header's 7 bytes come first,
        // so the payload starts at index 7.
        data.get(frame, 7, info.size);
        callback.onData(frame);
    }

    @Override
    public void stop() {
    }
}
