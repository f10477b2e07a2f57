package app.codec;

import cache.CachedValue;

public abstract class SupportedMimeTypes {
  public static final CachedValue supportedMimeTypes;

  static {
    // Holds the encoder MIME-type query of ValueSupplier variant 0 in a single static CachedValue.
    supportedMimeTypes = new CachedValue(new ValueSupplier(0));
  }
}
