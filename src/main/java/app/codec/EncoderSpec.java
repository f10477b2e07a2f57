package app.codec;

import android.media.MediaFormat;
import android.support.v4.media.session.a_2;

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

/**
 * Variant 0 describes AAC output. Any other variant describes 16-bit raw PCM.
 */
public final class EncoderSpec extends a_2 {
  public final int variant;

  public EncoderSpec(int i) {
    this.variant = i;
  }

  @Override // android.support.v4.media.session.a_2
  public final String T() {
    switch (this.variant) {
      case 0:
        return "audio/mp4a-latm";
    }
    return "audio/raw";
  }

  @Override // android.support.v4.media.session.a_2
  public final MediaFormat S(RecordingConfig config) {
    int i = this.variant;
    int i2 = config.sampleRate;
    if (i != 0) {
      int i3 = config.channels;
      // Bytes per frame for 16-bit samples: stereo gives 2 * 16 / 8 = 4.
      int i4 = (i3 * 16) / 8;
      MediaFormat createAudioFormat = MediaFormat.createAudioFormat("audio/raw", i2, i3);
      createAudioFormat.setInteger("x-frame-size-in-bytes", i4);
      return createAudioFormat;
    }
    MediaFormat createAudioFormat2 = MediaFormat.createAudioFormat("audio/mp4a-latm", i2, config.channels);
    createAudioFormat2.setInteger("bitrate", config.bitrate);
    int ordinal = config.profile.ordinal();
    // Profile ordinal 1 maps to 39, ordinal 2 to 5, and every other ordinal to 2.
    createAudioFormat2.setInteger("aac-profile", ordinal != 1 ? ordinal != 2 ? 2 : 5 : 39);
    return createAudioFormat2;
  }

  @Override // android.support.v4.media.session.a_2
  public AacProfileSetting e0(RecordingConfig config) {
    switch (this.variant) {
      case 0: {
        int ordinal = config.profile.ordinal();
        // Same ordinal split as the format: ordinal 1 gives 5, ordinal 2 gives 4, anything else
        // gives 3.
        return new AacProfileSetting(2, ordinal != 1 ? ordinal != 2 ? 3 : 4 : 5);
      }
    }
    return super.e0(config);
  }

  @Override // android.support.v4.media.session.a_2
  public boolean r0(RecordingConfig config) {
    switch (this.variant) {
      case 0:
        // AAC qualifies only for the AacLc profile, while variant 1 always qualifies.
        return config.profile == AacProfile.AacLc;
      case 1:
        return true;
    }
    return super.r0(config);
  }

  @Override // android.support.v4.media.session.a_2
  public final MediaSource z(MediaFormat mediaFormat, String str, SessionCallback sessionCallback) throws IOException {
    switch (this.variant) {
      case 0:
        // Reads the keys that S sets for variant 0, so a format built elsewhere without
        // "aac-profile" fails here.
        return str == null
            ? new AacEncoder(mediaFormat.getInteger("sample-rate"), mediaFormat.getInteger("channel-count"),
                mediaFormat.getInteger("aac-profile"), sessionCallback)
            : new PathSource(0, str, true);
      case 1:
        return str == null ? new RawEncoder(28, sessionCallback) : new RawPathSource(str);
    }
    // Other variants support only file output and need the frame size that S stored. Without a
    // path the error is reported and null is returned.
    if (str != null) {
      return new FrameSizedSource(str, mediaFormat.getInteger("x-frame-size-in-bytes"));
    }
    Errors.report("Path not provided. Stream is not supported.");
    return null;
  }
}
