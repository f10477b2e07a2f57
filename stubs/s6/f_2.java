// Stand-in for the encoders library's value encoder: writes a value as one bare value.
package s6;

import java.io.IOException;

public interface f_2 {
    void a(Object value, g_2 context) throws IOException;
}
