// Stand-in for the media engine's analytics collector: its period queue tracker and the player it follows.
package app.player.analytics;

import app.media.PlaybackHost;
import app.push.SharedHandler;

public final class EventCollector {
    public final SharedHandler tracker = new SharedHandler();
    public final PlaybackHost host;

    public EventCollector(PlaybackHost host) {
        this.host = host;
    }
}
