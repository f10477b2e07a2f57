// Stand-in for the encoders library's value context: one bare value.
package s6;

import java.io.IOException;

public interface g_2 {
    g_2 c(String value) throws IOException;

    g_2 d(boolean value) throws IOException;
}
