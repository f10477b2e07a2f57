// Stand-in for the media player engine's listener event: what one listener is told.
package events;

public interface ListenerEvent {
    void invoke(Object listener);
}
