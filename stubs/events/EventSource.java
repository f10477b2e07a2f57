// Stand-in for the media player engine's media source.
package events;

public class EventSource {
}
