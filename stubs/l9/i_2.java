// Stand-in for the Kotlin runtime's collection helpers: toList.
package l9;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class i_2 {
    public static List n0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}
