/*
 * Wraps one PlayerImpl playing a single SourceInfo, with a selector and a main-looper handler. The
 * mixWithOthers option is copied from the plugin's options when the player is built. Seeks are
 * posted to the main thread, and dispose marks the player released before releasing the underlying
 * player.
 */
package app.videoplayer;

import android.os.Handler;
import android.os.Looper;

import media.SourceInfo;
import player.PlayerImpl;
import selection.Selector;

/**
 * One player on the engine, playing the one item it was created with.
 */
public final class VideoPlayer
{
    public final PlayerImpl player = new PlayerImpl();
    public final Selector selector = new Selector();
    public final SourceInfo source;
    public boolean released;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoPlayer(String uri, boolean mixWithOthers)
    {
        source = new SourceInfo(uri);
        player.items.add(source);
        player.mixWithOthers = mixWithOthers;
    }

    // Posted, so a dispose that comes first turns the task into nothing.
    public void seekTo(long positionMs, boolean playWhenReady)
    {
        // The task runs only when the main looper runs, so the player's state does not change
        // until then.
        handler.post(new SeekAndPlayTask(this, selector, source, positionMs, playWhenReady));
    }

    public void dispose()
    {
        // released is set first, so a seek task that runs afterwards finds the player already
        // disposed.
        released = true;
        player.release();
    }
}
