/*
 * A MediaSource that passes raw PCM straight through. start and stop do nothing, and each write
 * copies the buffer's remaining bytes into a new array and hands that array to the session
 * callback.
 */
package encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import audio.capture.SessionCallback;

import java.nio.ByteBuffer;

import source.MediaSource;

/**
 * Streams raw PCM as it comes.
 */
public final class RawEncoder implements MediaSource {
    public final SessionCallback callback;

    public RawEncoder(int kind, SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start(MediaFormat format) {
    }

    @Override
    public void write(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Reading moves the buffer's position to its limit. Because the bytes are copied, the
        // caller may reuse the buffer once write returns.
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        callback.onData(bytes);
    }

    @Override
    public void stop() {
    }
}
