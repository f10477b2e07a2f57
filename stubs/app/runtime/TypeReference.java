// Stand-in for the Kotlin runtime's KClass as the window library uses it: the class a consumed value is cast to.
package app.runtime;

public final class TypeReference {
    private final Class<?> type;

    public TypeReference(Class<?> type) {
        this.type = type;
    }

    public Object cast(Object value) {
        return type.cast(value);
    }
}
