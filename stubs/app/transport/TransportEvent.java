// Stand-in for the event transport's event: a payload and its metadata.
package app.transport;

import java.util.Map;

public final class TransportEvent {
    public final Object payload;
    public final Map<String, String> metadata;

    public TransportEvent(Object payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }
}
