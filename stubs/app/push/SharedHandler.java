// Stand-in for the push SDK's RPC client and the media engine's period queue tracker, reached under one name.
package app.push;

import android.os.Bundle;

import app.core.AppInstance;
import app.media.PlaybackHost;
import app.media.PlaybackTimeline;
import app.media.source.PeriodId;
import app.player.PlayerCore;
import app.tasks.PendingTask;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

/**
 * Each role has its own constructor. The RPC client: source is the app, and the push service, played by the caller,
 * answers each request. The tracker: the queue's items, head, selected and current periods, and as source the
 * timeline it last refreshed from.
 */
public final class SharedHandler {
    public Object items;
    public Object head;
    public Object selected;
    public Object current;
    public Object source;
    private Function<Bundle, Bundle> service;

    public SharedHandler(AppInstance app, Function<Bundle, Bundle> service) {
        this.source = app;
        this.service = service;
    }

    public SharedHandler() {
    }

    public PendingTask request(String senderId, Bundle request, boolean proxyAvailable) {
        request.putString("sender", senderId);
        return PendingTask.forResult(service.apply(request));
    }

    public void refresh(PlaybackTimeline timeline) {
        source = timeline;
    }

    // The queued period that the host plays in the timeline, else the queue's head.
    public static PeriodId resolve(PlaybackHost host, ImmutableList items, PeriodId head, PlaybackTimeline timeline) {
        List<PeriodId> periods = timeline == null ? List.of() : timeline.periods;
        // Fails for hosts other than PlayerCore; the real tracker asks any player.
        int index = ((PlayerCore) host).periodIndex;
        return index < periods.size() && items.contains(periods.get(index)) ? periods.get(index) : head;
    }
}
