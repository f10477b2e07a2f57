// Stand-in for the Kotlin runtime's mapOf(pairs): insertion order kept.
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import pairs.KeyValuePair;

public final class PairMaps {
    public static Map<String, Object> mapOf(KeyValuePair[] pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValuePair pair : pairs) {
            map.put((String) pair.first, pair.second);
        }
        return map;
    }
}
