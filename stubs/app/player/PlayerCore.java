// Stand-in for the media engine's player: its current timeline and the index of the period it plays.
package app.player;

import app.media.PlaybackHost;
import app.media.PlaybackTimeline;

public final class PlayerCore implements PlaybackHost {
    public volatile PlaybackTimeline timeline;
    public volatile int periodIndex;

    public PlaybackTimeline currentTimeline() {
        return timeline;
    }
}
