// Stand-in for the media player engine's set of event flags handed to a listener.
package media;

public final class EventFlags {
    public EventFlags(int flag) {
    }
}
