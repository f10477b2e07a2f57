// Stand-in for the media engine's array-backed immutable list.
package app.collections;

public final class ArrayFixedList extends FixedList {
    ArrayFixedList(Object[] items) {
        super(items);
    }
}
