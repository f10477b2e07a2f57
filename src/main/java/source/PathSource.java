/*
 * Writes encoded buffers as one track through a MediaMuxer. start creates the muxer, adds a track
 * for the given format and starts it, so it must be called with the encoder's output format before
 * any write. Buffers flagged as codec config can be dropped, and stop finishes and releases the
 * muxer only if start got far enough to create it.
 */
package source;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaMuxer file of the given output format (MPEG-4 for AAC, 3GPP for AMR). With skipCodecConfig, the codec's
 * configuration buffers are left out, since the track's format carries them.
 */
public final class PathSource implements MediaSource {
    /**
     * A MediaMuxer output-format constant, passed through unchanged.
     */
    public final int outputFormat;
    public final String path;
    public final boolean skipCodecConfig;
    public MediaMuxer muxer;
    /**
     * Track index from addTrack; every write goes to it.
     */
    public int track;

    public PathSource(int outputFormat, String path, boolean skipCodecConfig) {
        this.outputFormat = outputFormat;
        this.path = path;
        this.skipCodecConfig = skipCodecConfig;
    }

    @Override
    public void start(MediaFormat format) throws IOException {
        muxer = new MediaMuxer(path, outputFormat);
        // Tracks must be added before the muxer starts; it takes no tracks afterwards.
        track = muxer.addTrack(format);
        muxer.start();
    }

    @Override
    public void write(ByteBuffer data, MediaCodec.BufferInfo info) {
        // With the flag off, config buffers go to the muxer like any other sample.
        if (skipCodecConfig && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        muxer.writeSampleData(track, data, info);
    }

    @Override
    public void stop() {
        // Null when start never ran or the constructor threw, and then there is nothing to end.
        if (muxer != null) {
            muxer.stop();
            muxer.release();
        }
    }
}
