/*
 * Defines two event kinds; the static block pairs code 0 with NOT_SET and code 5 with
 * EVENT_OVERRIDE.
 */
package events;

import android.util.SparseArray;

public enum EventType {
    NOT_SET,
    EVENT_OVERRIDE;

    static {
        SparseArray byCode = new SparseArray();
        byCode.put(0, NOT_SET);
        byCode.put(5, EVENT_OVERRIDE);
    }

    EventType() {
    }
}
