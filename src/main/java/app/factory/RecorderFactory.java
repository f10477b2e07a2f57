/*
 * Builds a capture session from a recording config and its encoder format, and is allowed to
 * throw.
 */
package app.factory;

import android.media.MediaFormat;

import model.RecordingConfig;

/**
 * Makes the capture session for a config and the format its encoder takes.
 */
public interface RecorderFactory {
    Object create(RecordingConfig config, MediaFormat format) throws Exception;
}
