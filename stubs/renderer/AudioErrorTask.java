// Stand-in for the media player engine's audio event: an audio sink error reaches the player.
package renderer;

import audio.AudioEventDispatcher;

public class AudioErrorTask implements Runnable {
    public final AudioEventDispatcher dispatcher;
    public final Exception error;

    public AudioErrorTask(AudioEventDispatcher dispatcher, Exception error, int kind) {
        this.dispatcher = dispatcher;
        this.error = error;
    }

    @Override
    public void run() {
        dispatcher.holder.player.audioSinkErrors.add(error);
    }
}
