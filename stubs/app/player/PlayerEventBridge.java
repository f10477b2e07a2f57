// Stand-in for the media engine's player internals that hand queue changes to the analytics collector.
package app.player;

import app.player.analytics.EventCollector;

public final class PlayerEventBridge {
    public final EventCollector collector;

    public PlayerEventBridge(EventCollector collector) {
        this.collector = collector;
    }
}
