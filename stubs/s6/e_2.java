// Stand-in for the encoders library's object context: named fields of an object.
package s6;

import java.io.IOException;

public interface e_2 {
    e_2 e(c_2 field, Object value) throws IOException;

    e_2 b(c_2 field, int value) throws IOException;

    e_2 a(c_2 field, long value) throws IOException;
}
