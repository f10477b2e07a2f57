/*
 * Implements the video player plugin the engine attaches. It keeps its players in a
 * LongSparseArray keyed by an id counter that only goes up, and answers the calls its channel
 * handlers forward. create resolves a CreateMessage to a URI and builds a player, prepare finds
 * the player with that URI and seeks it to the start with playback on, and dispose releases a
 * player and removes it. Detaching clears the handlers and disposes every player.
 */
package app.videoplayer;

import android.util.LongSparseArray;

import assets.AssetKeyResolver;
import embedding.FlutterPlugin;
import embedding.FlutterPluginBinding;
import engine.FlutterAssets;
import packages.PackageAssetKeyResolver;

/**
 * The plugin the host attaches: its players by id, answering the calls of PluginMessageHandler.
 */
public final class VideoPlayerPlugin implements FlutterPlugin, MessageApi
{
    public static final class Options
    {
        public boolean mixWithOthers;
    }

    public final LongSparseArray videoPlayers = new LongSparseArray();
    public final Options options = new Options();
    public FlutterAssets assetLookup;
    /**
     * Ids start at 0 and are never reused, even after a dispose.
     */
    private long nextId;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding)
    {
        assetLookup = binding.assets;
        // The engine's assets are stored before the handlers go up, so an asset create has a
        // resolver to use.
        defaultHandler.setUp(binding.binaryMessenger, this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding)
    {
        // The handlers are removed first, so no call arrives while the players are being disposed.
        defaultHandler.setUp(binding.binaryMessenger, null);
        assetLookup = null;
        for (int i = 0; i < videoPlayers.size(); i++)
        {
            ((VideoPlayer) videoPlayers.valueAt(i)).dispose();
        }
        videoPlayers.clear();
    }

    public Long create(CreateMessage message)
    {
        long id = nextId++;
        // The player takes mixWithOthers as it is at this moment. Changing the option later does
        // not affect existing players.
        videoPlayers.put(id, new VideoPlayer(uriOf(message), options.mixWithOthers));
        return id;
    }

    // Prepares and plays, from the start, the player created from the same source.
    public Long prepare(CreateMessage message)
    {
        String uri = uriOf(message);
        // The array is ordered by key, so when two players share a URI, the one with the lowest id
        // is prepared.
        for (int i = 0; i < videoPlayers.size(); i++)
        {
            VideoPlayer player = (VideoPlayer) videoPlayers.valueAt(i);
            if (player.source.uri.equals(uri))
            {
                player.seekTo(0, true);
                return videoPlayers.keyAt(i);
            }
        }
        // A source with no player fails here, and the error goes back to the caller.
        throw new IllegalArgumentException("No player for " + uri);
    }

    public void dispose(long id)
    {
        ((VideoPlayer) videoPlayers.get(id)).dispose();
        videoPlayers.remove(id);
    }

    // An asset plays from the engine's assets under its lookup key.
    private String uriOf(CreateMessage message)
    {
        if (message.asset == null)
        {
            return message.uri;
        }
        Object key = message.packageName == null
                ? ((AssetKeyResolver) assetLookup.resolver).resolve(message.asset)
                : ((PackageAssetKeyResolver) assetLookup.packageResolver).resolve(message.asset, message.packageName);
        return "asset:///" + key;
    }
}
