// Stand-in for the media player engine's iteration-finished callback, run for each listener after an event.
package events;

import media.EventFlags;

public interface ListenerCompletion {
    void onIterationFinished(Object listener, EventFlags flags);
}
