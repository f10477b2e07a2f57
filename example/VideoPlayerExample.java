/*
 * Acts as both the host and the Dart side of the video player plugin. It sends each argument list
 * as a message on its "dev.videoplayer." channel and prints the reply. One asset player and one
 * URL player are created, the asset player is prepared, each player's state is printed, and both a
 * valid id and an unknown id are disposed. Player ids come from a counter that starts at 0, so the
 * asset player is 0 and the URL player is 1. The final initialize is sent after detaching, when
 * the channels no longer have handlers.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.videoplayer.CreateMessage;
import app.videoplayer.VideoPlayer;
import app.videoplayer.VideoPlayerPlugin;
import embedding.FlutterPluginBinding;
import engine.FlutterAssets;
import java.util.Arrays;
import messenger.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the host and the Dart side of the video player plugin: attaches it and calls each of its channels. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerExample {
    final BinaryMessenger messenger = new BinaryMessenger();

    void call(String name, Object... args) {
        // A CreateMessage is printed as its asset, or as its URI when it has no asset. Any other
        // argument list is printed whole.
        Object shown = args.length > 0 && args[0] instanceof CreateMessage m ? (m.asset != null ? m.asset : m.uri) : Arrays.asList(args);
        messenger.send("dev.videoplayer." + name, Arrays.asList(args),
                // An error reply's stack trace is cut to its first line.
                reply -> System.out.println(name + " " + shown + " -> " + String.valueOf(reply).split("\n")[0]));
    }

    @Test
    public void run() {
        FlutterPluginBinding binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new FlutterAssets("flutter_assets"));
        VideoPlayerPlugin plugin = new VideoPlayerPlugin();
        plugin.onAttachedToEngine(binding);

        call("initialize");
        // Passing a null package and then a package name shows the two lookup paths: the plain
        // resolver and the package resolver.
        call("lookupKeyForAsset", "videos/intro.mp4", null);
        call("lookupKeyForAsset", "videos/intro.mp4", "clips");
        CreateMessage asset = new CreateMessage("videos/intro.mp4", "clips", null);
        // This becomes player 0, and its URI comes from the asset key in package "clips".
        call("create", asset);
        call("setMixWithOthers", true);
        // VideoPlayer copies options.mixWithOthers when it is constructed, so this player is made
        // after setMixWithOthers and the first one before it. The printout shows what each player
        // took.
        call("create", new CreateMessage(null, null, "https://example.com/trailer.mp4"));
        // The asset resolves to the same URI as player 0, so prepare finds that player and posts a
        // seek to 0 with play.
        call("prepare", asset);
        // The seek is posted to the main looper, so the looper must be idled before prepared and
        // playWhenReady can change.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < plugin.videoPlayers.size(); i++) {
            VideoPlayer p = (VideoPlayer) plugin.videoPlayers.valueAt(i);
            System.out.println("player " + plugin.videoPlayers.keyAt(i) + ": " + p.source.uri + " prepared=" + p.player.prepared
                    + " playWhenReady=" + p.player.playWhenReady + " mixWithOthers=" + p.player.mixWithOthers);
        }
        call("dispose", 1L);
        // No player has id 7, so videoPlayers.get returns null and dispose throws. The reply shows
        // the first line of that error.
        call("dispose", 7L);
        plugin.onDetachedFromEngine(binding);
        call("initialize");
    }
}
