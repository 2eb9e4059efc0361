/*
 * Robolectric tests that run the main screen, switch it to tab 3 and check the Me page's count
 * rows, the activities its rows start and its sleep-timer dialog. openMePage seeds the media
 * store, starts the host, plays the first song and returns the page view only once its counts have
 * loaded. The field main holds that host so each test can read the intents it recorded. The
 * sleep-timer tests chain openSleepTimer, which taps the row and picks an option, with timeLeft
 * and findEditText, which search the dialog's view tree. TestMedia.install has to run before songs
 * are added and before startMain.
 */
package musicplayer.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaro.music.base.net.ui.NetSectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.PlayerSettings;
import com.fenvaro.music.base.data.entity.Album;

import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.CarModeActivity;
import fenvaro.music.player.activity.ListenTimeActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.WidgetActivity;
import ui.home.MeFragment;

/** The "Me" tab, hosted by the main screen through HomeTabFactory; its counts, listen history and sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    /**
     * Host activity from the latest opening; tests read the activities it started through its
     * shadow.
     */
    private MainActivity main;

    /** Songs by Ann (two, one album) and Cid; the first one is played, then the host shows tab 3. */
    private View openMePage(boolean songs) throws InterruptedException {
        // Resets the test media before any song is added, so songs from an earlier test do not
        // change the counts.
        TestMedia.install();
        if (songs) {
            TestMedia.addSong("Alpha", "Ann", 180_000);
            TestMedia.addSong("Bravo", "Ann", 200_000);
            TestMedia.addSong("Charlie", "Cid", 220_000);
        }
        main = (MainActivity) TestMedia.startMain();
        // Playing Alpha gives the recently played and most played rows their single song.
        if (songs) main.findViewById(R.id.iv_playpause).performClick();
        main.showPage(3);
        ShadowLooper.idleMainLooper();
        View page = ((MeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment)).requireView();
        // The counts fill in after the page is shown, so this polls until the top-artist count has
        // text rather than reading an empty row.
        TestMedia.waitFor(() -> !text(page, R.id.tv_top_artist_count).isEmpty());
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageShowsTheCountsAndOpensTheListenHistory() throws InterruptedException {
        View page = openMePage(true);
        // One song played reads "1 song"; Ann has Alpha and Bravo on one album, so the top artist
        // and top album rows read "2 songs".
        assertEquals("1 song", text(page, R.id.tv_recently_played_count));
        assertEquals("1 song", text(page, R.id.tv_most_played_count));
        assertEquals("2 songs", text(page, R.id.tv_top_artist_count));
        assertEquals("2 songs", text(page, R.id.tv_top_album_count));

        page.findViewById(R.id.rl_most_played).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(ListenTimeActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(ListenTimeActivity.MOST_PLAYED, history.getIntExtra("type", -1));
    }

    @Test
    public void topRowsCountTheSongPlayingAndTheEqualizerGetsTheLastPlayMode() throws InterruptedException {
        openMePage(true);
        // Two skips move from Alpha to Charlie, so the top rows now count Cid's single song rather
        // than Ann's two.
        EffectSettings.playNext();
        EffectSettings.playNext();
        lj.PlayerStore.getInstance(main).setShuffleMode(EffectSettings.MODE_SHUFFLE);
        // Showing the tab again makes the page reload with the new song playing.
        main.showPage(3);
        ShadowLooper.idleMainLooper();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
        TestMedia.waitFor(() -> text(page, R.id.tv_top_album_count).equals("1 song"));
        assertEquals("1 song", text(page, R.id.tv_top_artist_count));
        page.findViewById(R.id.rl_equalizer).performClick();
        Intent eq = shadowOf(main).getNextStartedActivityForResult().intent;
        // The equalizer is started for a result, and its extra carries the shuffle mode last set
        // on the player store.
        assertEquals(EffectSettings.MODE_SHUFFLE, eq.getIntExtra("editSoundEffectId", -1));
        page.findViewById(R.id.rl_widget).performClick();
        assertEquals(WidgetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rl_running_lights).performClick();
        assertEquals(1013, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void exploreIsTabZeroOfTheSameHostAndBackReturnsHome() {
        TestMedia.install();
        main = (MainActivity) TestMedia.startMain();
        // Tab 0 puts the online section fragment into the same container that tab 3 uses.
        main.showPage(0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof NetSectionFragment);
        // Back from that tab shows the home fragment again instead of closing the activity.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ui.home.MainFragment);
    }

    @Test
    public void topAlbumOpensTheAlbumOfTheSongPlaying() throws InterruptedException {
        View page = openMePage(true);
        page.findViewById(R.id.rl_top_album).performClick();
        // The album is looked up before the detail screen starts, so this waits for the intent to
        // appear before taking it.
        TestMedia.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // The album passed is the one holding Alpha, the song playing.
        assertEquals("Ann album", ((Album) album.getSerializableExtra(AlbumDetailActivity.EXTRA_ALBUM)).getTitle());
    }

    @Test
    public void driveModeShowsTheSongPlayingAndPausesIt() throws InterruptedException {
        View page = openMePage(true);
        page.findViewById(R.id.cl_drive_mode).performClick();
        // The car screen is built from the intent the Me page started, so it sees the same player
        // state.
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Alpha", ((TextView) car.findViewById(R.id.tv_car_title)).getText().toString());
        // Alpha is playing, so the car screen's play button pauses it.
        car.findViewById(R.id.iv_car_play).performClick();
        assertFalse(EffectSettings.isPlaying());
    }

    /**
     * Taps the sleep-timer row and picks the list item at option; the caller still has to press
     * the positive button to apply it.
     */
    private AlertDialog openSleepTimer(View page, int option) {
        page.findViewById(R.id.cl_sleep_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, option, option);
        return dialog;
    }

    /**
     * Depth-first search for the first TextView whose text ends in " left"; returns null if there
     * is none.
     */
    private static String timeLeft(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(" left")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = timeLeft(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sleepTimerSetFromTheMePageCountsDownInItsDialog() throws InterruptedException {
        View page = openMePage(true);
        // Option 2 with OK starts a 30-minute countdown; the value read back from the settings is
        // 2, the index that was picked.
        AlertDialog dialog = openSleepTimer(page, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EffectSettings.isSleepTimerOn());
        assertEquals(2, PlayerSettings.get(main).getSleepTimerMinutes());
        assertEquals("30:00 left", timeLeft(dialog.getWindow().getDecorView()));
    }

    @Test
    public void sleepTimerOptions() throws InterruptedException {
        View page = openMePage(true);
        // Custom: the minutes typed in, with "stop after the song playing" kept for the player.
        AlertDialog dialog = openSleepTimer(page, 6);
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("02:00 left", timeLeft(dialog.getWindow().getDecorView()));
        // Off: the timer stops and the option is kept for the next opening.
        openSleepTimer(page, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(EffectSettings.isSleepTimerOn());
        assertEquals(0, PlayerSettings.get(main).getSleepTimerMinutes());
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withNoSongsTheCountsAreZeroAndTopArtistOpensNothing() throws InterruptedException {
        View page = openMePage(false);
        // With no songs, every count reads "0 songs", with the plural form for zero.
        assertEquals("0 songs", text(page, R.id.tv_recently_played_count));
        assertEquals("0 songs", text(page, R.id.tv_top_artist_count));
        page.findViewById(R.id.rl_top_artist).performClick();
        // A real-time pause followed by idling the looper gives any background lookup time to post
        // a start before the check that none happened.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
