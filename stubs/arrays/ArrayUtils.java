// Stand-in for the Kotlin runtime's array to list.
package arrays;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    public static List toList(Object[] elements) {
        return ArraysKt.toList(elements);
    }
}
