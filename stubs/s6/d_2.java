// Stand-in for the encoders library's object encoder: writes a value's fields to an object context.
package s6;

import java.io.IOException;

public interface d_2 {
    void a(Object value, Object context) throws IOException;
}
