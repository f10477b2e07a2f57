// Stand-in for the encoders library's object encoder: writes a value's fields to an object context.
package app.encoders;

import java.io.IOException;

public interface ObjectEncoder {
    void encode(Object value, Object context) throws IOException;
}
