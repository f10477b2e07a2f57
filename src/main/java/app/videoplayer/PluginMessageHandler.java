/*
 * Decodes one channel message and sends one reply, using the operation fixed by caseIndex at
 * construction. Each branch casts the api to VideoPlayerPlugin and does its work on that plugin's
 * players, options or asset lookup. On success the reply is a one-element list holding the result,
 * or null for calls with no result. Any Throwable raised inside a try becomes a three-string list:
 * the exception's simple class name, its toString, and the cause with the stack trace. Arguments
 * are read and cast before each try, so a bad argument is thrown from handleMessage instead of
 * being sent as a reply.
 */
package app.videoplayer;

import android.util.Log;
import android.util.LongSparseArray;

import assets.AssetKeyResolver;
import channel.MessageHandler;
import engine.FlutterAssets;
import messaging.Reply;
import messaging.Strings;
import packages.PackageAssetKeyResolver;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;

/**
 * One class serves every channel. caseIndex picks the call: 0 disposes all players, 1 creates, 2
 * prepares, 3 disposes one, 4 sets the mix-with-others option, any other looks up an asset key.
 */
public final class PluginMessageHandler implements MessageHandler
{
    /**
     * Fixed for this handler's lifetime, so a handler instance always performs the same operation.
     */
    public final int caseIndex;
    /**
     * Declared as MessageApi, but every branch casts it to VideoPlayerPlugin, so any other
     * implementation fails inside the try and is replied as an error list.
     */
    public final MessageApi api;

    public PluginMessageHandler(MessageApi api, int caseIndex)
    {
        this.caseIndex = caseIndex;
        this.api = api;
    }

    @Override
    public final void handleMessage(Object message, Reply reply)
    {
        // Assigned by exactly one of the success or error paths in each branch before reply.send.
        List result;
        switch (caseIndex)
        {
            default:
                // The message is a list of the asset name at index 0 and an optional package name
                // at index 1.
                List args = (List)message;
                Object assetObject = args.get(0);
                // A null asset name throws here, outside the try, so no reply is sent for it.
                Objects.requireNonNull(assetObject);
                String asset = (String)assetObject;
                String packageName = (String)args.get(1);
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    FlutterAssets assetLookup = plugin.assetLookup;
                    // If no engine is attached, this initial value is sent as the key after the
                    // log call, not an error.
                    String key = "";
                    if (assetLookup != null)
                    {
                        // A package name selects the package-scoped resolver, and without one the
                        // plain resolver is used.
                        if (packageName != null)
                        {
                            key = (String)((PackageAssetKeyResolver) assetLookup.packageResolver).resolve(asset, packageName);
                        } else
                        {
                            key = (String)((AssetKeyResolver) assetLookup.resolver).resolve(asset);
                        }
                    } else {
                        Log.wtf("VideoPlayerPlugin", "Called lookupKeyForAsset without an engine attached.");
                    }
                    result = Collections.singletonList(key);
                }
                catch (Throwable e)
                {
                    // Any failure, including a failed cast of the api, is reported to the caller
                    // as this three-string list instead of propagating.
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 0:
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    LongSparseArray playerInstances = plugin.videoPlayers;
                    int size = playerInstances.size();
                    // Disposes every player first and only then clears the map, so no entry is
                    // dropped without its dispose call.
                    for (int i = 0; i < size; i++)
                    {
                        ((VideoPlayer) playerInstances.valueAt(i)).dispose();
                    }
                    // If a dispose throws, the loop stops and clear is skipped, leaving the
                    // players that remain in the map.
                    playerInstances.clear();
                    result = Collections.singletonList(null);
                }
                catch (Throwable e)
                {
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 1:
                // The first list element must be a non-null CreateMessage; a null or another type
                // throws before the try.
                Object createArgument = ((List)message).get(0);
                Objects.requireNonNull(createArgument);
                CreateMessage createMessage = (CreateMessage)createArgument;
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    // The reply carries whatever create returns for the new player.
                    result = Collections.singletonList(plugin.create(createMessage));
                }
                catch (Throwable e)
                {
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 4:
                // Unboxing throws on a null argument, and this happens before the try, so no reply
                // is sent.
                boolean mixWithOthers = ((Boolean)((List)message).get(0)).booleanValue();
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    plugin.options.mixWithOthers = mixWithOthers;
                    result = Collections.singletonList(null);
                }
                catch (Throwable e)
                {
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 3:
                // The player id arrives boxed as a Long, and a null here throws before any reply.
                long playerId = ((Long)((List)message).get(0)).longValue();
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    plugin.dispose(playerId);
                    result = Collections.singletonList(null);
                }
                catch (Throwable e)
                {
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;

            case 2:
                // Prepare reuses the CreateMessage type for its argument and has the same non-null
                // check as create.
                Object prepareArgument = ((List)message).get(0);
                Objects.requireNonNull(prepareArgument);
                CreateMessage prepareMessage = (CreateMessage)prepareArgument;
                try
                {
                    VideoPlayerPlugin plugin = (VideoPlayerPlugin)api;
                    result = Collections.singletonList(plugin.prepare(prepareMessage));
                }
                catch (Throwable e)
                {
                    result = ArraysKt.toList(new String[]{e.getClass().getSimpleName(), e.toString(), Strings.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                }
                reply.send(result);
                return;
        }
    }
}
