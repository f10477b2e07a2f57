package app.codec;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SupportedMimeTypes {
  public static final Lazy supportedMimeTypes;

  static {
    // Holds the encoder MIME-type query of ValueSupplier variant 0 in a single static Lazy.
    supportedMimeTypes = LazyKt.lazy(new ValueSupplier(0));
  }
}
