/*
 * Describes a single-channel encoder with a fixed MIME type, sample rate, allowed bitrates and
 * profile value. createFormat builds a mono MediaFormat whose bitrate is snapped to the allowed
 * list. getProfileSetting wraps the profile value with type 1, and createOutput gives file output
 * only, through a 3GPP muxer, on API 26 or later.
 */
package app.codec;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import audio.capture.SessionCallback;

import model.RecordingConfig;

import util.Errors;

import source.MediaSource;
import source.PathSource;

public final class AmrEncoderSpec extends AbstractEncoderSpec {
  /**
   * The candidate list that nearest searches for the configured bitrate.
   */
  public final int[] bitrates;
  public final String mimeType;
  public final int profileValue;
  public final int sampleRate;

  public AmrEncoderSpec(String mimeType, int sampleRate, int[] bitrates, int profileValue) {
    this.mimeType = mimeType;
    this.sampleRate = sampleRate;
    this.bitrates = bitrates;
    this.profileValue = profileValue;
  }

  @Override // app.codec.AbstractEncoderSpec
  public final MediaFormat createFormat(RecordingConfig config) {
    // The channel count is fixed at 1 whatever config.channels holds.
    MediaFormat format = MediaFormat.createAudioFormat(this.mimeType, this.sampleRate, 1);
    // The configured bitrate goes through nearest together with the allowed list instead of being
    // used directly.
    format.setInteger("bitrate", AbstractEncoderSpec.nearest(this.bitrates, config.bitrate));
    return format;
  }

  @Override // app.codec.AbstractEncoderSpec
  public final String getMimeType() {
    return this.mimeType;
  }

  @Override // app.codec.AbstractEncoderSpec
  public final AacProfileSetting getProfileSetting(RecordingConfig config) {
    // The config is ignored, and a new setting object is built on each call.
    return new AacProfileSetting(1, this.profileValue);
  }

  @Override // app.codec.AbstractEncoderSpec
  public final MediaSource createOutput(MediaFormat mediaFormat, String path, SessionCallback callback) throws IllegalAccessException {
    // The version check comes first, so below API 26 even a valid path throws
    // IllegalAccessException instead of reaching the muxer.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      throw new IllegalAccessException("AMR requires min API version: 26");
    }
    if (path != null) {
      return new PathSource(MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP, path, false);
    }
    // Streaming is unsupported: without a path this throws IllegalArgumentException.
    Errors.failArgument("Path not provided. Stream is not supported.");
    return null;
  }
}
