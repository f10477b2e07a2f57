// Stand-in for the media player engine's analytics event loop: posted callbacks are kept in order.
package playerevents;

import java.util.ArrayList;
import java.util.List;

public final class EventLoop {
    public final List<EventCallback> posted = new ArrayList<>();

    public Event createEvent() {
        return new Event();
    }

    public void post(Event event, int flag, EventCallback callback) {
        posted.add(callback);
    }
}
