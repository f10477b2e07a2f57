package app.codec;

public final class AacProfileSetting {
  public int type;
  public int profile;

  public AacProfileSetting(int type, int profile) {
    this.type = type;
    this.profile = profile;
  }

  /**
   * The leading zeros make these octal literals: 012 is 10, 013 is 11, 017 is 15, 014 is 12, 020
   * is 16. Any other profile gives 0.
   */
  public int getLevel() {
    switch (this.profile) {
      case 2:
        return 000000000000000000000000000000012;

      case 5:
        return 000000000000000000000000000000013;

      case 22:
        return 1073741824;

      case 23:
        return 000000000000000000000000000000017;

      case 29:
        return 000000000000000000000000000000014;

      case 42:
        return 000000000000000000000000000000020;
    }
    return 0;
  }

  public AacProfileSetting() {}
}
