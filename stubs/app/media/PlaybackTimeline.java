// Stand-in for the media engine's timeline: its periods in order.
package app.media;

import app.media.source.PeriodId;

import java.util.List;

public final class PlaybackTimeline {
    public final List<PeriodId> periods;

    public PlaybackTimeline(List<PeriodId> periods) {
        this.periods = periods;
    }
}
