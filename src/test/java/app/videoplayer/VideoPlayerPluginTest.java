/*
 * Drives VideoPlayerPlugin through the test BinaryMessenger on channels named "dev.videoplayer."
 * plus the method name. Replies are lists: a one-element list for success, a three-element list of
 * class name, message and details for an error, and null when no handler is registered. Player ids
 * are handed out in creation order starting at 0 and looked up in plugin.videoPlayers, and work
 * posted to the main looper runs only after idle().
 */
package app.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import embedding.FlutterPluginBinding;
import engine.FlutterAssets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import media.SourceInfo;
import messenger.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import selection.Parameters;
import selection.ParametersBuilder;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    /**
     * A list holding one null is the success reply of a method that returns nothing.
     */
    static final List<Object> NONE = Collections.singletonList(null);
    final BinaryMessenger messenger = new BinaryMessenger();
    final FlutterPluginBinding binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new FlutterAssets("assets"));
    final VideoPlayerPlugin plugin = new VideoPlayerPlugin();

    /**
     * The reply is read straight after send, so this only works when the messenger answers before
     * send returns; an unanswered call gives null.
     */
    List<?> call(String name, Object... args) {
        Object[] reply = new Object[1];
        messenger.send("dev.videoplayer." + name, Arrays.asList(args), r -> reply[0] = r);
        return (List<?>) reply[0];
    }

    VideoPlayer player(long id) {
        return (VideoPlayer) plugin.videoPlayers.get(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detachRemovesHandlersAndDisposesPlayers() {
        plugin.onAttachedToEngine(binding);
        assertEquals(List.of(0L), call("create", new CreateMessage(null, null, "https://h/v.mp4")));
        VideoPlayer p = player(0);
        // Detaching releases both the wrapper and its inner player and empties the map.
        plugin.onDetachedFromEngine(binding);
        assertTrue(p.released && p.player.released);
        assertEquals(0, plugin.videoPlayers.size());
        // Every handler was unregistered, so each of these calls gets no reply at all.
        for (String name : new String[] {"initialize", "create", "prepare", "dispose", "setMixWithOthers", "lookupKeyForAsset"}) {
            assertNull(call(name, 0L));
        }
    }

    @Test
    public void createPrepareDisposeAndInitialize() {
        plugin.onAttachedToEngine(binding);
        CreateMessage uri = new CreateMessage(null, null, "https://h/v.mp4");
        assertEquals(List.of(0L), call("create", new CreateMessage("a.mp4", null, null)));
        assertEquals(List.of(1L), call("create", new CreateMessage("a.mp4", "pkg", null)));
        assertEquals(List.of(2L), call("create", uri));
        assertEquals("asset:///assets/a.mp4", player(0).source.uri);
        assertEquals("asset:///assets/packages/pkg/a.mp4", player(1).source.uri);
        assertEquals("https://h/v.mp4", player(2).source.uri);

        // prepare finds the player by its URI and answers its id; the preparation itself is
        // posted, hence the idle before checking.
        assertEquals(List.of(2L), call("prepare", new CreateMessage(null, null, "https://h/v.mp4")));
        idle();
        assertTrue(player(2).player.prepared && player(2).player.playWhenReady);
        assertFalse(player(0).player.prepared);
        // A URI that matches no player answers with an error whose first element is the
        // exception's simple class name.
        assertEquals("IllegalArgumentException", call("prepare", new CreateMessage(null, null, "x")).get(0));

        VideoPlayer first = player(0);
        assertEquals(NONE, call("dispose", 0L));
        assertTrue(first.released);
        assertEquals(2, plugin.videoPlayers.size());
        // Disposing an id that is already gone fails with a NullPointerException reported as class
        // name, toString and a "Cause: ..., Stacktrace: ..." details string.
        List<?> error = call("dispose", 0L);
        assertEquals(3, error.size());
        assertEquals("NullPointerException", error.get(0));
        assertTrue(((String) error.get(1)).startsWith("java.lang.NullPointerException"));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"));

        VideoPlayer last = player(2);
        // initialize disposes every player still registered.
        assertEquals(NONE, call("initialize"));
        assertTrue(last.released);
        assertEquals(0, plugin.videoPlayers.size());
    }

    @Test
    public void mixWithOthersGoesToLaterPlayers() {
        plugin.onAttachedToEngine(binding);
        call("create", new CreateMessage(null, null, "a"));
        // The flag is read when a player is created, so player 0, made earlier, keeps false.
        assertEquals(NONE, call("setMixWithOthers", true));
        call("create", new CreateMessage(null, null, "b"));
        assertFalse(player(0).player.mixWithOthers);
        assertTrue(player(1).player.mixWithOthers);
    }

    @Test
    public void lookupKeyForAsset() {
        plugin.onAttachedToEngine(binding);
        assertEquals(List.of("assets/a.mp4"), call("lookupKeyForAsset", "a.mp4", null));
        assertEquals(List.of("assets/packages/pkg/a.mp4"), call("lookupKeyForAsset", "a.mp4", "pkg"));
        Object[] reply = new Object[1];
        // A handler with code 5 on a plugin that was never attached answers an empty string and
        // logs at ASSERT level under the VideoPlayerPlugin tag.
        new PluginMessageHandler(new VideoPlayerPlugin(), 5).handleMessage(Arrays.asList("a.mp4", null), r -> reply[0] = r);
        assertEquals(List.of(""), reply[0]);
        assertEquals(Log.ASSERT, ShadowLog.getLogsForTag("VideoPlayerPlugin").get(0).type);
    }

    @Test
    public void seekAndPlayWithinCurrentItem() {
        VideoPlayer v = new VideoPlayer("u", false);
        v.player.items.add(new SourceInfo("w"));
        v.player.index = 1;
        ParametersBuilder noVideo = new ParametersBuilder(v.selector.parameters);
        noVideo.excludedTypes.addAll(List.of(1, 2));
        v.selector.setParameters(new Parameters(noVideo));

        // Seeking with play false moves only the position: the item index stays 1 and nothing is
        // prepared or started.
        v.seekTo(5000, false);
        idle();
        assertEquals(5000, v.player.positionMs);
        assertEquals(1, v.player.index);
        assertFalse(v.player.prepared || v.player.playWhenReady);
        // The seek also rewrites the selector: type 2 leaves the exclusions, and the player's
        // source becomes the only override.
        assertEquals(Set.of(1), v.selector.parameters.excludedTypes);
        assertEquals(List.of(v.source), v.selector.parameters.overrides);

        // A seek with play true prepares and starts playback.
        v.seekTo(0, true);
        idle();
        assertTrue(v.player.prepared && v.player.playWhenReady);

        // Disposing before the looper idles drops the queued seek, so the position stays at 0.
        v.seekTo(9000, true);
        v.dispose();
        idle();
        assertEquals(0, v.player.positionMs);
    }
}
