package app.codec;

import android.media.AudioFormat;

public final class AacProfileSetting {
  public int type;
  public int profile;

  public AacProfileSetting(int type, int profile) {
    this.type = type;
    this.profile = profile;
  }

  /**
   * The AudioFormat encoding of the profile; 22 gives a value AudioFormat has no name for. Any
   * other profile gives 0.
   */
  public int getEncoding() {
    switch (this.profile) {
      case 2:
        return AudioFormat.ENCODING_AAC_LC;

      case 5:
        return AudioFormat.ENCODING_AAC_HE_V1;

      case 22:
        return 1073741824;

      case 23:
        return AudioFormat.ENCODING_AAC_ELD;

      case 29:
        return AudioFormat.ENCODING_AAC_HE_V2;

      case 42:
        return AudioFormat.ENCODING_AAC_XHE;
    }
    return 0;
  }

  public AacProfileSetting() {}
}
