// Stand-in for the media player engine's audio renderer: the dispatcher of its audio events.
package renderer;

import audio.AudioEventDispatcher;

public class AudioSinkOwner {
    public final AudioEventDispatcher eventDispatcher;

    public AudioSinkOwner(AudioEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
