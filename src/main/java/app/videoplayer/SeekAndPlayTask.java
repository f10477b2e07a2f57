/*
 * Runs later, as a Runnable, on an owning VideoPlayer that is still unreleased. It copies the
 * selector's current parameters, changes them, installs the new parameters on the selector, and
 * seeks the player. Playback starts only when playWhenReady is set. The selector update comes
 * before the seek.
 */
package app.videoplayer;

import media.SourceInfo;
import player.PlayerImpl;
import selection.Parameters;
import selection.ParametersBuilder;
import selection.Selector;

public final class SeekAndPlayTask implements Runnable
{
    /**
     * Player being seeked and started; its released flag is checked again when the task runs.
     */
    public final VideoPlayer owner;
    public final Selector selector;
    public final SourceInfo sourceInfo;
    public final long positionMs;
    public final boolean playWhenReady;

    public SeekAndPlayTask(VideoPlayer owner, Selector selector, SourceInfo sourceInfo, long positionMs, boolean playWhenReady)
    {
        this.owner = owner;
        this.selector = selector;
        this.sourceInfo = sourceInfo;
        this.positionMs = positionMs;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public final void run()
    {
        // The task may run after the owner is released, so it does nothing in that case instead of
        // touching a released player.
        if (!owner.released)
        {
            PlayerImpl player = owner.player;
            Parameters current;
            // The parameters are read under the selector's lock so a consistent snapshot is copied.
            synchronized (selector.lock)
            {
                current = selector.parameters;
            }
            // The builder starts from the snapshot, so settings not touched below carry over
            // unchanged.
            ParametersBuilder builder = new ParametersBuilder(current);
            // Track type 2 is excluded no longer; excludedTypes is a Set, so remove takes the
            // element.
            builder.excludedTypes.remove(2);
            // The override for this source is added to the same builder, so the exclusion removal
            // and the override are installed together in one new Parameters.
            builder.addOverride(sourceInfo);
            selector.setParameters(new Parameters(builder));
            // Seeks within the item at the player's current index, so only the position changes.
            player.seekTo(positionMs, player.currentIndex());
            if (playWhenReady)
            {
                // Prepare runs before enabling playWhenReady; without playWhenReady the player
                // stays at the new position without being prepared.
                player.prepare();
                player.setPlayWhenReady(1, true);
            }
        }
    }
}
