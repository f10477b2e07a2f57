// Stand-in for the media player engine's player listener.
package media;

import player.PlaybackError;

public interface PlayerListener {
    void onError(PlaybackError error);

    void onEvents();
}
