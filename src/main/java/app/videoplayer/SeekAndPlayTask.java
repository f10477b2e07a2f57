package app.videoplayer;

import media.SourceInfo;
import player.PlayerHandle;
import player.PlayerImpl;
import selection.Parameters;
import selection.ParametersBuilder;
import selection.Selector;

public final class SeekAndPlayTask implements Runnable
{
    public final VideoPlayer owner;
    public final Selector session;
    public final SourceInfo sourceInfo;
    public final long positionMs;
    public final boolean playWhenReady;

    public SeekAndPlayTask(VideoPlayer n, Selector o1, SourceInfo p, long q, boolean r)
    {
        owner = n;
        session = o1;
        sourceInfo = p;
        positionMs = q;
        playWhenReady = r;
    }

    @Override
    public final void run()
    {
        VideoPlayer owner = this.owner;
        Selector session = this.session;
        SourceInfo sourceInfo = this.sourceInfo;
        long positionMs = this.positionMs;
        boolean playWhenReady = this.playWhenReady;
        // The task may run after release; it then does nothing.
        if (!owner.released)
        {
            PlayerHandle playerHandle = owner.player;
            Parameters current;
            // The parameters are read under the session's lock so a consistent snapshot is copied.
            synchronized (session.lock)
            {
                current = session.parameters;
            }
            current.getClass();
            ParametersBuilder builder = new ParametersBuilder(current);
            // Boxed so remove takes the element 2; on a List a plain int would pick the index
            // overload.
            Integer integer = 2;
            builder.excludedTypes.remove(integer);
            builder.addOverride(sourceInfo);
            session.setParameters(new Parameters(builder));
            PlayerImpl player = (PlayerImpl)playerHandle;
            // Seeks within the current item. Prepare and play happen only when playWhenReady;
            // otherwise only the seek is done.
            player.seekTo(positionMs, player.currentIndex());
            if (playWhenReady)
            {
                player.prepare();
                player.setPlayWhenReady(1, true);
            }
        }
    }
}
