// Stand-in for the Kotlin runtime's listOf of one element: listOf(null) is a one-element list.
package lists;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
