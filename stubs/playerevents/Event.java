// Stand-in for the media player engine's analytics event time.
package playerevents;

public final class Event {
}
