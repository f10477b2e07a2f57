// Stand-in for the media engine's immutable list.
package app.collections;

import java.util.AbstractList;
import java.util.Collection;

public class FixedList extends AbstractList<Object> {
    private final Object[] items;

    FixedList(Object[] items) {
        this.items = items;
    }

    public static FixedList copyOf(Collection<?> items) {
        return new FixedList(items.toArray());
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
