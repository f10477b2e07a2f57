// Stand-in for the Kotlin runtime's null-safe string equality.
package lang;

import java.util.Objects;

public final class StringUtils {
    public static boolean equal(String first, String second) {
        return Objects.equals(first, second);
    }
}
