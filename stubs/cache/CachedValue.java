// Stand-in for the Kotlin runtime's lazy value: computed once, on first use.
package cache;

import functions.Supplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CachedValue {
    private final Lazy<Object> value;

    public CachedValue(Supplier supplier) {
        this.value = LazyKt.lazy(supplier::get);
    }

    public Object get() {
        return value.getValue();
    }
}
