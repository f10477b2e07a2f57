// Stand-in for the media player engine's listener set: each listener gets the event, then the iteration's completion.
package player;

import java.util.concurrent.CopyOnWriteArrayList;

import events.ListenerCompletion;
import events.ListenerEvent;
import media.EventFlags;

public final class ListenerSet extends CopyOnWriteArrayList<Object> {
    private final ListenerCompletion completion;

    public ListenerSet(ListenerCompletion completion) {
        this.completion = completion;
    }

    public void dispatch(int flag, ListenerEvent event) {
        for (Object listener : this) {
            event.invoke(listener);
            completion.onIterationFinished(listener, new EventFlags(flag));
        }
    }
}
