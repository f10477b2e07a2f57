// Stand-in for the dependency injection library's container: the registered components, looked up by type.
package di;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import components.Qualified;

public final class ComponentContainer {
    private final List<Object> components;

    public ComponentContainer(List<Object> components) {
        this.components = components;
    }

    public Set<Object> getAll(Qualified qualified) {
        Set<Object> all = new HashSet<>();
        for (Object component : components) {
            if (qualified.type.isInstance(component)) {
                all.add(component);
            }
        }
        return all;
    }
}
