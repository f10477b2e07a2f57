/*
 * Writes PCM into a RIFF/WAVE file. start writes a 44-byte header with the format fields and zeros
 * for both sizes, write appends data after it, and stop goes back to fill in the sizes from the
 * file's length before closing. The size fields are correct only if stop runs, so a file left
 * unstopped keeps zero sizes. frameSize is bytes per frame across all channels.
 */
package source;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A WAV file of 16-bit PCM. The header's sizes are written when the file is closed.
 */
public final class FrameSizedSource implements MediaSource {
    /**
     * Size of the canonical header; data begins at this offset.
     */
    private static final int HEADER_SIZE = 44;

    public final String path;
    public final int frameSize;
    public RandomAccessFile file;

    public FrameSizedSource(String path, int frameSize) {
        this.path = path;
        this.frameSize = frameSize;
    }

    @Override
    public void start(MediaFormat format) throws IOException {
        // Sample rate and channel count come from the format passed in; frameSize comes from the
        // constructor, and the two must agree.
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields start as 0 and are filled in by stop.
        header.put("RIFF".getBytes()).putInt(0).put("WAVE".getBytes());
        // A 16-byte fmt chunk with audio format 1.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        // Byte rate is sampleRate times frameSize: 44100 Hz at 4 bytes per frame gives 176400;
        // block align is frameSize.
        header.putInt(sampleRate).putInt(sampleRate * frameSize).putShort((short) frameSize);
        // Bits per sample: frameSize 4 over 2 channels gives 2 bytes, so 16.
        header.putShort((short) (frameSize / channels * 8));
        header.put("data".getBytes()).putInt(0);
        file = new RandomAccessFile(path, "rw");
        // Truncates any earlier file at this path before the header goes in.
        file.setLength(0);
        file.write(header.array());
    }

    @Override
    public void write(ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
        // The channel shares the file's position, which sits right after the header or the last
        // write, so data is appended in order.
        file.getChannel().write(data);
    }

    @Override
    public void stop() throws IOException {
        // A source that never started has no file and nothing to close.
        if (file == null) {
            return;
        }
        // Everything past the header counts as data: a 1044-byte file holds 1000 bytes.
        int dataSize = (int) file.length() - HEADER_SIZE;
        // The RIFF size excludes its first 8 bytes: 1000 bytes of data give 1036.
        writeSize(4, dataSize + HEADER_SIZE - 8);
        // Offset 40 is the data chunk's size field.
        writeSize(40, dataSize);
        file.close();
    }

    private void writeSize(long position, int size) throws IOException {
        file.seek(position);
        file.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size).array());
    }
}
