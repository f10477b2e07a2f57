package app.videoplayer;

import android.util.Log;
import android.util.LongSparseArray;

import arrays.ArrayUtils;
import assets.AssetKeyResolver;
import channel.MessageHandler;
import engine.AssetLookup;
import lists.ListUtils;
import messaging.Reply;
import messaging.Strings;
import packages.PackageAssetKeyResolver;

import java.util.List;

/**
 * One class serves every channel. caseIndex picks the call: 0 disposes all players, 1 creates, 2
 * prepares, 3 disposes one, 4 sets the mix-with-others option, any other looks up an asset key.
 */
public final class PluginMessageHandler implements MessageHandler
{
    public final int caseIndex;
    public final MessageApi api;

    public PluginMessageHandler(MessageApi c, int i)
    {
        caseIndex = i;
        api = c;
    }

    @Override
    public final void handleMessage(Object message, Reply reply)
    {
        List result;
        // Each branch sends exactly one reply. Success is a one-element list. Failure is three
        // strings: the exception's simple name, its toString, and its cause plus stack trace.
        switch (caseIndex)
        {
            default:
                Object api = this.api;
                // Argument unpacking runs before the try. A null or wrongly typed argument throws
                // to the caller and sends no error reply.
                message.getClass();
                List args = (List)message;
                Object assetObject = args.get(0);
                assetObject.getClass();
                String asset = (String)assetObject;
                // May be null; that picks the resolver without a package.
                String packageName = (String)args.get(1);
                try
                {
                    VideoPlayerPlugin p = (VideoPlayerPlugin)api;
                    p.getClass();
                    AssetLookup handler = p.assetLookup;
                    // With no engine attached, the key stays empty and is still sent as a success
                    // reply after the log entry.
                    String key = "";
                    if (handler != null)
                    {
                        if (packageName != null)
                        {
                            key = (String)((PackageAssetKeyResolver) handler.packageResolver).resolve(asset, packageName);
                        } else
                        {
                            key = (String)((AssetKeyResolver) handler.resolver).resolve(asset);
                        }
                    } else {
                        Log.wtf("VideoPlayerPlugin", "Called lookupKeyForAsset without an engine attached.");
                    }
                    result = ListUtils.listOf(key);
                }
                catch (Throwable e)
                {
                    result = ArrayUtils.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 0:
                Object api1 = this.api;
                try
                {
                    VideoPlayerPlugin p1 = (VideoPlayerPlugin)api1;
                    LongSparseArray playerInstances = p1.videoPlayers;
                    int size = playerInstances.size();
                    // Disposes every player before clearing, so indices stay valid during the
                    // loop. If one dispose throws, clear is skipped and the error reply is sent.
                    for (int i = 0; i < size; i++)
                    {
                        playerInstances.keyAt(i);
                        ((VideoPlayer) playerInstances.valueAt(i)).dispose();
                    }
                    playerInstances.clear();
                    // A null element means success with no value.
                    result = ListUtils.listOf(null);
                }
                catch (Throwable e1)
                {
                    result = ArrayUtils.toList(new String[]{e1.getClass().getSimpleName(), e1.toString(), Strings.concat("Cause: ", e1.getCause(), ", Stacktrace: ", Log.getStackTraceString(e1))});
                }
                reply.send(result);
                return;

            case 1:
                Object api11 = this.api;
                message.getClass();
                Object playerIdObject = ((List)message).get(0);
                playerIdObject.getClass();
                CreateMessage playerId = (CreateMessage)playerIdObject;
                try
                {
                    VideoPlayerPlugin p2 = (VideoPlayerPlugin)api11;
                    result = ListUtils.listOf(p2.create(playerId));
                }
                catch (Throwable e2)
                {
                    result = ArrayUtils.toList(new String[]{e2.getClass().getSimpleName(), e2.toString(), Strings.concat("Cause: ", e2.getCause(), ", Stacktrace: ", Log.getStackTraceString(e2))});
                }
                reply.send(result);
                return;

            case 4:
                Object api4 = this.api;
                message.getClass();
                Object mixWithOthersObject = ((List)message).get(0);
                mixWithOthersObject.getClass();
                // Unboxing happens outside the try, so a non-Boolean argument throws rather than
                // replying.
                boolean mixWithOthers = ((Boolean)mixWithOthersObject).booleanValue();
                try
                {
                    VideoPlayerPlugin p4 = (VideoPlayerPlugin)api4;
                    // Only updates the shared option; players that already exist are not touched
                    // here.
                    p4.options.mixWithOthers = mixWithOthers;
                    result = ListUtils.listOf(null);
                }
                catch (Throwable e4)
                {
                    result = ArrayUtils.toList(new String[]{e4.getClass().getSimpleName(), e4.toString(), Strings.concat("Cause: ", e4.getCause(), ", Stacktrace: ", Log.getStackTraceString(e4))});
                }
                reply.send(result);
                return;

            case 3:
                Object api3 = this.api;
                message.getClass();
                Object playerIdObject3 = ((List)message).get(0);
                playerIdObject3.getClass();
                // The player id must arrive as a Long.
                long playerId3 = ((Long)playerIdObject3).longValue();
                try
                {
                    VideoPlayerPlugin p3 = (VideoPlayerPlugin)api3;
                    p3.dispose(playerId3);
                    result = ListUtils.listOf(null);
                }
                catch (Throwable e3)
                {
                    result = ArrayUtils.toList(new String[]{e3.getClass().getSimpleName(), e3.toString(), Strings.concat("Cause: ", e3.getCause(), ", Stacktrace: ", Log.getStackTraceString(e3))});
                }
                reply.send(result);
                return;

            case 2:
                Object api2 = this.api;
                message.getClass();
                Object playerIdObject2 = ((List)message).get(0);
                playerIdObject2.getClass();
                CreateMessage playerId2 = (CreateMessage)playerIdObject2;
                try
                {
                    VideoPlayerPlugin p5 = (VideoPlayerPlugin)api2;
                    result = ListUtils.listOf(p5.prepare(playerId2));
                }
                catch (Throwable e22)
                {
                    result = ArrayUtils.toList(new String[]{e22.getClass().getSimpleName(), e22.toString(), Strings.concat("Cause: ", e22.getCause(), ", Stacktrace: ", Log.getStackTraceString(e22))});
                }
                reply.send(result);
                return;
        }
    }
}
