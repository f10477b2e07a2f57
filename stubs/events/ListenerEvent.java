// Stand-in for the media player engine's listener event: what one listener is told.
package events;

public interface ListenerEvent {
    void onReleaseResult(Object listener);
}
