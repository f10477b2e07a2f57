// Stand-in for the media player engine's player: its items, position, play-when-ready and release state, no decoding.
package player;

import java.util.ArrayList;
import java.util.List;

import app.videoplayer.ServiceAdapter;
import media.SourceInfo;

public final class PlayerImpl extends Player implements PlayerHandle {
    public final List<SourceInfo> items = new ArrayList<>();
    public int index;
    public long positionMs;
    public boolean prepared;
    public boolean playWhenReady;
    public boolean mixWithOthers;
    public boolean released;

    public PlayerImpl() {
        listeners = new ListenerSet(new ServiceAdapter(this));
    }

    public int currentIndex() {
        return index;
    }

    public void seekTo(long positionMs, int index) {
        this.positionMs = positionMs;
        this.index = index;
    }

    /**
     * Just flags it; the engine loads media.
     */
    public void prepare() {
        prepared = true;
    }

    public void setPlayWhenReady(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Just flags it; the engine frees resources.
     */
    public void release() {
        released = true;
    }
}
