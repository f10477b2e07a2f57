// Stand-in for the event transport's scheduler: its backends, its work executor and the events it has stored by target.
package app.messaging;

import app.backends.BackendRegistry;
import app.transport.TransportEvent;
import app.transport.TransportTarget;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final BackendRegistry backendRegistry;
    public final Executor workExecutor;
    public final Map<TransportTarget, List<TransportEvent>> eventStore = new ConcurrentHashMap<>();

    public EventScheduler(BackendRegistry backendRegistry, Executor workExecutor) {
        this.backendRegistry = backendRegistry;
        this.workExecutor = workExecutor;
    }
}
