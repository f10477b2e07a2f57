// Stand-in for the media player engine's audio event dispatcher: its handler and the player it reports to.
package audio;

import android.os.Handler;

import player.PlayerHolder;

public class AudioEventDispatcher {
    public final Handler handler;
    public final PlayerHolder holder;

    public AudioEventDispatcher(Handler handler, PlayerHolder holder) {
        this.handler = handler;
        this.holder = holder;
    }
}
