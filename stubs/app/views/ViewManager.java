// Stand-in for the view library's manager: its snapshot cache by position.
package app.views;

import java.util.HashMap;
import java.util.Map;

public class ViewManager {
    public final Cache cache = new Cache();

    public static final class Cache {
        public final Map<Integer, ViewSnapshot> items = new HashMap<>();
    }
}
