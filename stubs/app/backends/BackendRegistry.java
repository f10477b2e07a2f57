// Stand-in for the event transport's backend registry: the backends by name.
package app.backends;

import java.util.Map;

public final class BackendRegistry {
    private final Map<String, Backend> backends;

    public BackendRegistry(Map<String, Backend> backends) {
        this.backends = backends;
    }

    public Backend getBackend(String name) {
        return backends.get(name);
    }
}
