package app.codec;

import android.media.MediaFormat;
import android.os.Build;
import android.support.v4.media.session.a_2;

import audio.capture.SessionCallback;

import model.RecordingConfig;

import util.Errors;

import source.MediaSource;
import source.PathSource;

/**
 * Spec for AMR output with a fixed mime type, sample rate, list of allowed bitrates and profile
 * value.
 */
public final class AmrEncoderSpec extends a_2 {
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

  @Override // android.support.v4.media.session.a_2
  public final MediaFormat S(RecordingConfig config) {
    // Always mono, whatever channel count the config asks for.
    MediaFormat createAudioFormat = MediaFormat.createAudioFormat(this.mimeType, this.sampleRate, 1);
    // The configured bitrate goes through g0 together with the allowed list instead of being used
    // directly.
    createAudioFormat.setInteger("bitrate", a_2.g0(this.bitrates, config.bitrate));
    return createAudioFormat;
  }

  @Override // android.support.v4.media.session.a_2
  public final String T() {
    return this.mimeType;
  }

  @Override // android.support.v4.media.session.a_2
  public final AacProfileSetting e0(RecordingConfig config) {
    return new AacProfileSetting(1, this.profileValue);
  }

  @Override // android.support.v4.media.session.a_2
  public final MediaSource z(MediaFormat mediaFormat, String str, SessionCallback sessionCallback) throws IllegalAccessException {
    // This check runs before the path check, so below API 26 it throws even when a path is given.
    if (Build.VERSION.SDK_INT < 26) {
      throw new IllegalAccessException("AMR requires min API version: 26");
    }
    if (str != null) {
      return new PathSource(2, str, false);
    }
    // Streaming is unsupported: without a path the error is reported and null is returned.
    Errors.report("Path not provided. Stream is not supported.");
    return null;
  }
}
