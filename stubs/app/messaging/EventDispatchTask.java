// Stand-in for the event transport's dispatch work: kind 0 stores the event for its target, to be sent from there.
package app.messaging;

import app.transport.TransportEvent;
import app.transport.TransportTarget;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatchTask implements Runnable {
    private final EventScheduler scheduler;
    private final TransportTarget target;
    private final TransportEvent event;

    public EventDispatchTask(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.target = target;
        this.event = event;
    }

    @Override
    public void run() {
        scheduler.eventStore.computeIfAbsent(target, key -> new CopyOnWriteArrayList<>()).add(event);
    }
}
