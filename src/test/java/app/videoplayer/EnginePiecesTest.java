/*
 * Exercises small engine pieces one by one: asynchronous AudioTrack release on a shared executor,
 * first-frame delivery through AudioEventDispatcher and BackgroundRunnable, the many roles of
 * ServiceAdapter, the parsing of a four-byte codec box, and the routing of audio sink errors.
 * Heard records listener callbacks in call order, so each test can assert both which callbacks
 * fired and in what sequence. Most results reach the main looper only as posted messages, so the
 * tests idle the shadow looper before asserting.
 */
package app.videoplayer;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import app.audio.output.AudioOutput;
import app.background.BackgroundRunnable;
import audio.AudioEventDispatcher;
import di.ComponentContainer;
import events.EventSource;
import extractor.Extractor;
import format.FormatExtractor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import media.EventFlags;
import media.ParsableByteArray;
import media.PlayerListener;
import notification.NotificationParams;
import notification.Notifier;
import notification.NotifierComponent;
import notification.NotifierEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import player.PlaybackError;
import player.Player;
import player.PlayerHolder;
import player.PlayerImpl;
import renderer.AudioSinkOwner;
import sources.SourceWrapper;

@RunWith(RobolectricTestRunner.class)
public class EnginePiecesTest {
    /**
     * Errors are stored as they arrive and every onEvents call as the string "released", so a list
     * of both shows their order.
     */
    static class Heard implements PlayerListener {
        final List<Object> events = new ArrayList<>();

        public void onError(PlaybackError error) {
            events.add(error);
        }

        public void onEvents() {
            events.add("released");
        }
    }

    /**
     * A failing track throws from flush, so the release path has to survive an exception partway
     * through one track.
     */
    static AudioTrack track(boolean failing) {
        return new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM) {
            @Override
            public void flush() {
                if (failing) throw new IllegalStateException("flush");
                super.flush();
            }
        };
    }

    @Test
    public void audioTrackReleaseCallsBackAndLastShutsTheExecutorDown() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        List<String> released = new ArrayList<>();
        AudioTrack ok = track(false);
        ExecutorService executor;
        // Both releases are queued while releaseLock is held, so releaseExecutor is read here
        // before the queued work can finish and clear it.
        synchronized (AudioOutput.releaseLock) {
            AudioOutput.releaseAsync(track(true), main, () -> released.add("failing"));
            AudioOutput.releaseAsync(ok, main, () -> released.add("ok"));
            executor = AudioOutput.releaseExecutor;
        }
        // Once the executor has stopped, the static field is null and the pending count is 0, and
        // the healthy track is uninitialized even though the failing one threw first.
        assertTrue(executor.awaitTermination(5, SECONDS));
        assertNull(AudioOutput.releaseExecutor);
        assertEquals(0, AudioOutput.pendingReleases);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, ok.getState());
        // The release callbacks are posted to the main handler, so they run only when the looper
        // idles, in queue order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failing", "ok"), released);
    }

    @Test
    public void firstFramePostedForEveryOutputHeardOnlyForTheActive() {
        PlayerImpl player = new PlayerImpl();
        Heard heard = new Heard();
        player.listeners.add(heard);
        Object surface = new Object();
        player.videoOutput = surface;
        AudioEventDispatcher dispatcher = new AudioEventDispatcher(null, new PlayerHolder(player));
        // The first frame is rendered on the player's current videoOutput; the second is rendered
        // on an unrelated object.
        new BackgroundRunnable(dispatcher, surface, 42L, 1).run();
        new BackgroundRunnable(dispatcher, new Object(), 43L, 1).run();
        // Both frames reach the event loop, but the listener hears a single onEvents, for the
        // frame on the current output only.
        assertEquals(2, player.eventLoop.posted.size());
        assertSame(surface, player.eventLoop.posted.get(0).output);
        assertEquals(42L, player.eventLoop.posted.get(0).renderTimeMs);
        assertEquals(List.of("released"), heard.events);
    }

    @Test
    public void serviceAdapterRoles() throws Exception {
        Heard heard = new Heard();
        // Of the three calls, one adds the 1003 timeout error and a later one adds the onEvents
        // marker; the size check shows the third adds nothing.
        new ServiceAdapter(21).invoke(heard);
        new ServiceAdapter(23).invoke(heard);
        new ServiceAdapter(22).onIterationFinished(heard, new EventFlags(1));
        PlaybackError error = (PlaybackError) heard.events.get(0);
        assertEquals(1003, error.errorCode);
        assertEquals("Player release timed out.", error.getCause().getMessage());
        assertEquals("released", heard.events.get(1));
        assertEquals(2, heard.events.size());

        ServiceAdapter adapter = new ServiceAdapter(0);
        Extractor[] one = adapter.createExtractors(), two = adapter.createExtractors();
        assertTrue(one[0] instanceof FormatExtractor);
        // Every call builds new extractors, so two calls never share an instance.
        assertNotSame(one[0], two[0]);
        EventSource source = new EventSource();
        assertSame(source, ((SourceWrapper) adapter.apply(source)).source);
        try {
            // The pieces are joined in order and a closing parenthesis is appended: "Offset " + 5
            // + " out of range (" + 3 + ")".
            ServiceAdapter.throwIllegalArgument("Offset ", 5, " out of range (", 3);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Offset 5 out of range (3)", e.getMessage());
        }

        // Clearing the singleton makes the eight concurrent calls race to create it.
        Notifier.instance = null;
        NotifierEntry a = new NotifierEntry(), b = new NotifierEntry();
        ComponentContainer container = new ComponentContainer(List.of(a, "other", b));
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // Each of the eight components must share the one Notifier.instance and keep only the
        // NotifierEntry elements as a set, with the "other" string dropped.
        List<Callable<Object>> calls = Collections.nCopies(8, () -> adapter.createComponent(container));
        for (Future<Object> f : pool.invokeAll(calls)) {
            NotifierComponent component = (NotifierComponent) f.get();
            assertSame(Notifier.instance, component.notifier);
            assertEquals(Set.of(a, b), component.entries);
        }
        pool.shutdown();
        assertNotNull(Notifier.instance);
    }

    static String codecs(int first, int second) {
        // The box is two zero bytes followed by the two given bytes; a null from fromCodecBox is
        // passed through as null.
        NotificationParams params = NotificationParams.fromCodecBox(new ParsableByteArray(new byte[] {0, 0, (byte) first, (byte) second}));
        return params == null ? null : (String) params.data;
    }

    @Test
    public void dolbyVisionCodecsAndAudioSinkErrors() {
        assertEquals("dvhe.05.06", codecs(0x0A, 0x30));
        assertEquals("dvav.09.13", codecs(0x12, 0x68));
        assertEquals("dav1.10.33", codecs(0x15, 0x08));
        // This pair yields no codec string at all.
        assertNull(codecs(0x0C, 0x30));

        Player player = new Player();
        Exception posted = new Exception("posted");
        // With a main-thread handler the error is posted; with a null handler it never reaches the
        // player, so only the posted one is recorded after idling.
        new NotificationParams(new AudioSinkOwner(new AudioEventDispatcher(new Handler(Looper.getMainLooper()), new PlayerHolder(player))))
                .reportAudioSinkError(posted);
        new NotificationParams(new AudioSinkOwner(new AudioEventDispatcher(null, new PlayerHolder(player))))
                .reportAudioSinkError(new Exception("logged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(posted), player.audioSinkErrors);
    }
}
