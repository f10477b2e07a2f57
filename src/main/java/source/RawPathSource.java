/*
 * Writes PCM bytes unchanged to a file with no header. The format passed to start is ignored, and
 * the stream is created only then. stop closes it if it was opened.
 */
package source;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A file of raw 16-bit PCM.
 */
public final class RawPathSource implements MediaSource {
    public final String path;
    public FileOutputStream output;

    public RawPathSource(String path) {
        this.path = path;
    }

    @Override
    public void start(MediaFormat format) throws IOException {
        // Opening truncates an existing file at this path.
        output = new FileOutputStream(path);
    }

    @Override
    public void write(ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
        // Writes through the stream's channel; the buffer's position to limit is written.
        output.getChannel().write(data);
    }

    @Override
    public void stop() throws IOException {
        // Null when start never ran.
        if (output != null) {
            output.close();
        }
    }
}
