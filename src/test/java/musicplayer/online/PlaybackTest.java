/*
 * Robolectric tests of playback from the main screen's bottom bar; every test starts through
 * start(), which seeds three songs and launches the main activity with a queue of three. The
 * play/pause button and the static EffectSettings calls drive the player, while looper idling
 * moves the clock so that song ends, timers and saved state take effect. The restart test finishes
 * the activity and releases the player before starting again, so the queue and position have to
 * come back from what was saved.
 */
package musicplayer.online;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ads.banner.EffectSettings;
import oh.LibraryRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Music plays from the main screen's bottom bar; the queue comes back after a restart; the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private long[] ids;

    private Activity start() {
        TestMedia.install();
        ids = new long[]{TestMedia.addSong("Alpha", "Ann", 180_000), TestMedia.addSong("Bravo", "Bob", 200_000),
                TestMedia.addSong("Charlie", "Cid", 220_000)};
        return TestMedia.startMain();
    }

    @Test
    public void songPlaysAndNextPreviousPauseSeekChangeIt() {
        Activity main = start();
        assertEquals(3, EffectSettings.getQueueSize());
        main.findViewById(R.id.iv_playpause).performClick();
        assertTrue(EffectSettings.isPlaying());
        assertEquals(ids[0], EffectSettings.getCurrentMusic().getId());
        // Duration is in ms and matches the 180 000 given when the song was added.
        assertEquals(180_000, EffectSettings.getDuration(), 0);

        EffectSettings.playNext();
        assertEquals(ids[1], EffectSettings.getCurrentMusic().getId());
        EffectSettings.playPrevious();
        // Two steps back from Bravo reach Alpha and then wrap around to Charlie, the last song.
        EffectSettings.playPrevious();
        assertEquals(ids[2], EffectSettings.getCurrentMusic().getId());

        EffectSettings.seekTo(60_000);
        ShadowLooper.idleMainLooper();
        assertEquals(60_000, EffectSettings.getPlayPosition(), 1000);
        main.findViewById(R.id.iv_playpause).performClick();
        assertFalse(EffectSettings.isPlaying());

        // Paused here, so the second of clock time does not move the position off 60 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.iv_playpause).performClick();
        // Charlie lasts 220 s; from 60 s, 165 s more reaches 225 s, past its end, so the next song
        // plays, which wraps around to Alpha.
        ShadowLooper.idleMainLooper(165, TimeUnit.SECONDS);
        assertEquals("the song's end plays the next (the list loops)", ids[0], EffectSettings.getCurrentMusic().getId());
    }

    @Test
    public void pauseAndResumeLeaveThePlayCount() {
        Activity main = start();
        main.findViewById(R.id.iv_playpause).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.findViewById(R.id.iv_playpause).performClick();
        main.findViewById(R.id.iv_playpause).performClick();
        assertTrue(EffectSettings.isPlaying());
        // Pausing and resuming the same song leaves its play count at 1.
        assertEquals(1, LibraryRepository.getInstance(main).getPlayCount(ids[0]));
    }

    @Test
    public void queueAndPositionComeBackAfterRestart() {
        Activity main = start();
        EffectSettings.playAt(1, EffectSettings.getCurrentTracks());
        EffectSettings.seekTo(42_000);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_playpause).performClick();
        main.finish();
        ShadowLooper.idleMainLooper();
        // Releasing the player drops its in-memory queue, so the next start has to restore it.
        EffectSettings.release();

        TestMedia.startMain();
        assertEquals(3, EffectSettings.getQueueSize());
        assertEquals(ids[1], EffectSettings.getCurrentMusic().getId());
        // Bravo, at 42 s within 500 ms and paused, is what the restart restores.
        assertEquals(42_000, EffectSettings.getPlayPosition(), 500);
        assertFalse(EffectSettings.isPlaying());
    }

    @Test
    public void sleepTimerStopsPlayback() {
        Activity main = start();
        main.findViewById(R.id.iv_playpause).performClick();
        EffectSettings.setTimer(60_000);
        // The timer is 60 000 ms: after 59 s the song still plays, and 2 s more, at 61 s, stops
        // it.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(EffectSettings.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(EffectSettings.isPlaying());
    }
}
