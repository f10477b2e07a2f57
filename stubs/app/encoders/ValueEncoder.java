// Stand-in for the encoders library's value encoder: writes a value as one bare value.
package app.encoders;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object value, ValueEncoderContext context) throws IOException;
}
