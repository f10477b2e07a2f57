/*
 * Covers two encoding families, chosen by variant: 0 is AAC (audio/mp4a-latm), and any other
 * variant is raw 16-bit PCM (audio/raw). createFormat stores the keys that createOutput later
 * reads back. Variant 0 streams through AacEncoder when no path is given and otherwise writes
 * MPEG-4. Variant 1 streams through RawEncoder or writes through RawPathSource. Other variants
 * write to a file only. getProfileSetting and supportsStreaming override only some variants and
 * fall back to the base class for the rest.
 */
package app.codec;

import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import audio.capture.SessionCallback;

import recording.AacProfile;
import model.RecordingConfig;

import java.io.IOException;

import encoding.RawEncoder;

import aac.AacEncoder;

import util.Errors;

import source.FrameSizedSource;
import source.MediaSource;
import source.PathSource;
import source.RawPathSource;

public final class EncoderSpec extends AbstractEncoderSpec {
  public final int variant;

  public EncoderSpec(int variant) {
    this.variant = variant;
  }

  @Override // app.codec.AbstractEncoderSpec
  public final String getMimeType() {
    switch (this.variant) {
      case 0:
        return "audio/mp4a-latm";
    }
    return "audio/raw";
  }

  @Override // app.codec.AbstractEncoderSpec
  public final MediaFormat createFormat(RecordingConfig config) {
    int sampleRate = config.sampleRate;
    // Every variant except 0, including 1, gets the raw PCM format.
    if (this.variant != 0) {
      int channels = config.channels;
      // Assumes 16-bit samples, so each frame takes 2 bytes per channel; for example, 2 channels
      // give (2*16)/8 = 4 bytes.
      int frameSize = (channels * 16) / 8;
      MediaFormat rawFormat = MediaFormat.createAudioFormat("audio/raw", sampleRate, channels);
      rawFormat.setInteger("x-frame-size-in-bytes", frameSize);
      return rawFormat;
    }
    MediaFormat aacFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, config.channels);
    aacFormat.setInteger("bitrate", config.bitrate);
    int ordinal = config.profile.ordinal();
    // Ordinal 1 maps to AACObjectELD, ordinal 2 to AACObjectHE, and any other ordinal, including
    // 0, to AACObjectLC.
    aacFormat.setInteger("aac-profile", ordinal != 1 ? ordinal != 2 ? CodecProfileLevel.AACObjectLC
        : CodecProfileLevel.AACObjectHE : CodecProfileLevel.AACObjectELD);
    return aacFormat;
  }

  @Override // app.codec.AbstractEncoderSpec
  public AacProfileSetting getProfileSetting(RecordingConfig config) {
    switch (this.variant) {
      case 0: {
        int ordinal = config.profile.ordinal();
        // Uses the same ordinal mapping as createFormat: ordinal 1 gives profile 5, ordinal 2
        // gives 4, and any other ordinal gives 3, all with type 2.
        return new AacProfileSetting(2, ordinal != 1 ? ordinal != 2 ? 3 : 4 : 5);
      }
    }
    return super.getProfileSetting(config);
  }

  @Override // app.codec.AbstractEncoderSpec
  public boolean supportsStreaming(RecordingConfig config) {
    switch (this.variant) {
      case 0:
        // AAC streaming is allowed only for the AacLc profile, so ELD or HE configs report false.
        return config.profile == AacProfile.AacLc;
      case 1:
        return true;
    }
    // Variants 2 and above defer to the base class.
    return super.supportsStreaming(config);
  }

  @Override // app.codec.AbstractEncoderSpec
  public final MediaSource createOutput(MediaFormat mediaFormat, String path, SessionCallback callback) throws IOException {
    switch (this.variant) {
      case 0:
        // Reads the keys that createFormat sets for variant 0, so a format built elsewhere without
        // "aac-profile" fails here.
        return path == null
            ? new AacEncoder(mediaFormat.getInteger("sample-rate"), mediaFormat.getInteger("channel-count"),
                mediaFormat.getInteger("aac-profile"), callback)
            : new PathSource(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, path, true);
      case 1:
        // Variant 1 supports both streaming and file output, which matches supportsStreaming
        // returning true for it.
        return path == null ? new RawEncoder(28, callback) : new RawPathSource(path);
    }
    // Other variants support only file output and need the frame size that createFormat stored.
    // Without a path this throws IllegalArgumentException.
    if (path != null) {
      // Throws if the format lacks "x-frame-size-in-bytes", which only the raw branch of
      // createFormat sets.
      return new FrameSizedSource(path, mediaFormat.getInteger("x-frame-size-in-bytes"));
    }
    Errors.failArgument("Path not provided. Stream is not supported.");
    return null;
  }
}
