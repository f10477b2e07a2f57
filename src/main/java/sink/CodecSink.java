/*
 * Feeds 16-bit PCM into a hardware or software encoder and passes the encoded buffers to a
 * MediaSource. write fills input buffers and, between fills, drains output; onIdle only drains.
 * The MediaSource is started lazily, when the encoder first reports its output format, not in
 * start. finish queues an end-of-stream marker, drains until the encoder echoes it, then releases
 * the codec and stops the source, returning the first failure instead of throwing. Timestamps come
 * from a running frame count, so they follow the data written, not wall time.
 */
package sink;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import source.MediaSource;

/**
 * Encodes PCM through a MediaCodec encoder of the format's type and hands what it emits to its output.
 */
public final class CodecSink implements AudioSink {
    /**
     * 10 ms wait for an input buffer, and for output once the end of the stream has been sent.
     */
    private static final long TIMEOUT_US = 10000L;

    public final MediaFormat format;
    public final MediaSource source;
    /**
     * Two bytes per 16-bit sample times the channel count: stereo gives 4.
     */
    public final int bytesPerFrame;
    /**
     * Null until start succeeds; finish relies on that.
     */
    public MediaCodec codec;
    /**
     * Frames queued so far; the source of every presentation timestamp.
     */
    public long frames;

    public CodecSink(MediaFormat format, MediaSource source) {
        this.format = format;
        this.source = source;
        this.bytesPerFrame = 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    @Override
    public void start() throws IOException {
        // The MIME type in the format picks the encoder; an unsupported type throws here, leaving
        // codec null.
        codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    public void write(byte[] pcm) {
        int offset = 0;
        try {
            // Loops until the whole chunk is queued, since one input buffer may hold less than
            // pcm.length.
            while (offset < pcm.length) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                // A negative index means no input buffer was free within the timeout; the loop
                // only drains and tries again.
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    int size = Math.min(pcm.length - offset, input.remaining());
                    input.put(pcm, offset, size);
                    // The timestamp is taken before frames grows, so it marks the start of this
                    // chunk.
                    codec.queueInputBuffer(index, 0, size, presentationTimeUs(), 0);
                    // Integer division: a trailing partial frame adds no time.
                    frames += size / bytesPerFrame;
                    offset += size;
                }
                // Draining after every attempt frees buffers inside the encoder; without it a full
                // codec would never hand back an input buffer and this loop would spin.
                drain(false);
            }
        } catch (IOException e) {
            // IOException here comes from the source's start or write inside drain.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onIdle() {
        try {
            drain(false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Exception finish() {
        // A sink whose start never made its codec has nothing to end.
        if (codec == null) {
            return null;
        }
        Exception error = null;
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            // Waits for an input buffer for the end marker, draining meanwhile so the encoder can
            // make room.
            while (index < 0) {
                drain(false);
                index = codec.dequeueInputBuffer(TIMEOUT_US);
            }
            // An empty buffer flagged END_OF_STREAM asks the encoder to flush everything it holds.
            codec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Blocks until the encoder emits its own end-of-stream buffer, so every encoded byte
            // reaches the source before it stops.
            drain(true);
            codec.stop();
        } catch (Exception e) {
            error = e;
        }
        // Released even when ending failed, so the codec is always given back.
        codec.release();
        try {
            source.stop();
        } catch (Exception e) {
            // The codec's error comes first; a stop failure is reported only when nothing failed
            // before.
            if (error == null) {
                error = e;
            }
        }
        return error;
    }

    private long presentationTimeUs() {
        // Example: 16000 frames at 16000 Hz give 1000000 µs; multiplying before dividing keeps
        // sub-second precision.
        return frames * 1000000L / format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    // Hands the encoded output on; at the end of the stream, waits for the encoder's last buffer.
    private void drain(boolean endOfStream) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // While running, a zero timeout makes this return at once when no output is ready; at
            // the end it waits up to 10 ms per try.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Output format known only now, so the source starts here and is never started
                // before the encoder's first output.
                source.start(codec.getOutputFormat());
            } else if (index >= 0) {
                // Empty buffers, such as a bare end marker, are released without being written.
                if (info.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    // Narrows the buffer to the valid bytes the encoder reported.
                    output.position(info.offset).limit(info.offset + info.size);
                    source.write(output, info);
                }
                // Output buffers must go back to the codec or it stalls.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                // Any other negative result, such as nothing ready, ends a drain that is not at
                // the end of the stream; at the end it keeps polling.
                return;
            }
        }
    }
}
