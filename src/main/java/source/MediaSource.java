/*
 * Destination for a sink's output: start gets the format of the data to follow, write gets each
 * buffer with its timing and flags, and stop ends the output. PcmSink starts its source in its own
 * start; CodecSink starts it only once the encoder reports an output format.
 */
package source;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Where a sink's output goes: a file or the Dart side's stream. start comes with the format of what follows.
 */
public interface MediaSource {
    /**
     * Called once, before any write.
     */
    void start(MediaFormat format) throws IOException;

    /**
     * BufferInfo carries the timestamp and flags; some implementations ignore it.
     */
    void write(ByteBuffer data, MediaCodec.BufferInfo info) throws IOException;

    /**
     * Implementations here return quietly when start never ran.
     */
    void stop() throws IOException;
}
