// Stand-in for the media player engine's first-frame analytics callback: the event, the output and its render time.
package playerevents;

public final class EventCallback {
    public final Event event;
    public final Object output;
    public final long renderTimeMs;

    public EventCallback(Event event, Object output, long renderTimeMs) {
        this.event = event;
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }
}
