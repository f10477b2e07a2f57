// Stand-in for the media player engine's player core: its event loop, listeners, active video output and the audio sink errors that reach it.
package player;

import java.util.ArrayList;
import java.util.List;

import playerevents.EventLoop;

public class Player {
    public final EventLoop eventLoop = new EventLoop();
    public ListenerSet listeners;
    public Object videoOutput;
    public final List<Exception> audioSinkErrors = new ArrayList<>();
}
