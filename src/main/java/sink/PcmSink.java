/*
 * Sends PCM straight to a MediaSource, no encoder in between. start gives the source the capture
 * format immediately, each write is tagged with a timestamp from a running frame count, and finish
 * stops the source, returning its failure instead of throwing. onIdle has nothing to do, as
 * nothing is buffered.
 */
package sink;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import source.MediaSource;

/**
 * Passes PCM to its output as it is.
 */
public final class PcmSink implements AudioSink {
    public final MediaFormat format;
    public final MediaSource source;
    public final int bytesPerFrame;
    /**
     * Frames written so far; it sets each chunk's timestamp.
     */
    public long frames;

    public PcmSink(MediaFormat format, MediaSource source) {
        this.format = format;
        this.source = source;
        this.bytesPerFrame = 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    @Override
    public void start() throws IOException {
        source.start(format);
    }

    @Override
    public void write(byte[] pcm) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The chunk is marked as starting at the frames already written: after 8000 frames at 8000
        // Hz it starts at 1000000 µs.
        info.set(0, pcm.length, frames * 1000000L / format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 0);
        // Counted after the timestamp is set, so it only affects the next chunk.
        frames += pcm.length / bytesPerFrame;
        try {
            // The array is wrapped, not copied, and handed over as one buffer.
            source.write(ByteBuffer.wrap(pcm), info);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public Exception finish() {
        try {
            source.stop();
            return null;
        } catch (Exception e) {
            // Returned, not thrown, so the caller decides what to do with it.
            return e;
        }
    }
}
