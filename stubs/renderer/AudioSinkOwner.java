// Stand-in for the media player engine's audio renderer: the dispatcher of its audio events.
package renderer;

import audio.AudioSinkHolder;

public class AudioSinkOwner {
    public final AudioSinkHolder audioSinkHolder;

    public AudioSinkOwner(AudioSinkHolder audioSinkHolder) {
        this.audioSinkHolder = audioSinkHolder;
    }
}
