/*
 * Robolectric tests of the now-playing screen, opened by playing the first of two test songs from
 * the main screen and tapping the album-art pager. They check the title and artist, the play,
 * seek, favourite and next controls, and the lyric page, which shows a cached lyric or one fetched
 * from a local lyric server. A server is started before each test and closed after it. Other tests
 * check the playlist dialog, which fragments each style builds, which songs may be recreated, and
 * that the lyric bind dialog returns after the activity is recreated. `openPlayScreen` must run
 * first in a test, because it fills `ids`.
 */
package musicplayer.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.baselyric.utils.LyricFileHelper;
import com.fenvaro.lyriclibrary.LyricTestSupport;
import com.fenvaro.lyriclibrary.view.LyricView;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ads.banner.EffectSettings;
import fenvaro.music.player.activity.PlayActivity;
import lyricdialog.LyricBindDialog;
import lyricserver.LyricServer;
import fenvaro.music.player.base.BaseApplication;
import music.player.ui.NowPlayingFragment;
import nowplaying.FragmentFactory;
import r7.RecreateUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The now-playing screen, opened from the main screen's album-art pager. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    /**
     * Set by `openPlayScreen` to the ids of Alpha and Bravo, in that order.
     */
    private long[] ids;
    private LyricServer lyricServer;

    /** Songs without a cached lyric are looked up online: the replacement lyric server answers. */
    @Before
    public void startLyricServer() {
        lyricServer = LyricTestSupport.startServer();
    }

    @After
    public void stopLyricServer() {
        // Closed after each test, so the next test's `@Before` starts its own server.
        lyricServer.close();
    }

    /** Plays the first song from the main screen and taps its pager page, as a user opens the screen. */
    private FragmentActivity openPlayScreen(String cachedLyric) {
        TestMedia.install();
        // The 180 000 ms length of Alpha is the seek bar maximum checked later.
        ids = new long[]{TestMedia.addSong("Alpha", "Ann", 180_000), TestMedia.addSong("Bravo", "Bob", 200_000)};
        // Saved before the main screen starts, under the first song's id, so that song has a
        // cached lyric.
        if (cachedLyric != null) LyricFileHelper.INSTANCE.saveLyric(RuntimeEnvironment.getApplication(), ids[0], cachedLyric);
        Activity main = TestMedia.startMain();
        // Starts playback, so the pager shows the first song.
        main.findViewById(R.id.iv_playpause).performClick();
        View title = main.findViewById(R.id.rl_bottom_viewpager).findViewById(R.id.song_title);
        ((View) title.getParent().getParent()).performClick();
        // Robolectric only records the start request, so the play activity is built from that
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // Runs the work posted while the activity was set up, so the views show the current song.
        ShadowLooper.idleMainLooper();
        return play;
    }

    /** The lyric page's loading circle turns for ever: frames then come only as the clock is moved on. */
    private static void showLyricPage(FragmentActivity play) {
        ShadowChoreographer.setPaused(true);
        ((ViewPager2) play.findViewById(R.id.play_pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThePlayingSongAndItsControlsDriveThePlayer() {
        FragmentActivity play = openPlayScreen(null);
        assertEquals("Alpha", text(play, R.id.tvsongtitle));
        assertEquals("Ann", text(play, R.id.tvsongartist));
        assertTrue(EffectSettings.isPlaying());

        play.findViewById(R.id.play_pause).performClick();
        assertFalse(EffectSettings.isPlaying());

        SeekBar seek = play.findViewById(R.id.play_seek);
        assertEquals(180_000, seek.getMax());
        seek.setProgress(90_000);
        // `setProgress` alone does not call `onStopTrackingTouch`, so the test calls the listener
        // to make the seek happen.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        // The position may differ from 90 000 by up to 1000 ms.
        assertEquals(90_000, EffectSettings.getPlayPosition(), 1000);

        play.findViewById(R.id.iv_favorite).performClick();
        assertTrue(MusicUiUtils.isFavorite(play, ids[0]));
        play.findViewById(R.id.iv_favorite).performClick();
        assertFalse(MusicUiUtils.isFavorite(play, ids[0]));

        play.findViewById(R.id.play_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ids[1], EffectSettings.getCurrentMusic().getId());
        assertEquals("Bravo", text(play, R.id.tvsongtitle));
        assertEquals(View.GONE, play.findViewById(R.id.tv_recreate_ai_music).getVisibility());
    }

    @Test
    public void lyricPageShowsTheCachedLyricAndFollowsThePosition() throws InterruptedException {
        // Three lines stamped at 2 s, 30 s and 60 s, so the last line has index 2.
        FragmentActivity play = openPlayScreen("[00:02.00]First line\n[00:30.00]Second line\n[01:00.00]Third line");
        showLyricPage(play);
        LyricView lyricView = play.findViewById(R.id.lyricView);
        awaitLastLine(lyricView, 2);

        // 31 000 ms lies after the 30 s line and before the 60 s line, so line index 1 is current.
        EffectSettings.seekTo(31_000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, lyricView.getCurrentLine());
    }

    /** Runs the clock until the lyric shown has lastLine + 1 lines (3 s at most). */
    private static void awaitLastLine(LyricView lyricView, int lastLine) throws InterruptedException {
        // `lineAt(Long.MAX_VALUE)` gives the index of the last line. Each round moves the looper
        // clock 20 ms and sleeps 5 ms of real time, so work on other threads can finish.
        for (int i = 0; i < 300 && lyricView.lineAt(Long.MAX_VALUE) != lastLine; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Checked again after the loop, so running out of rounds fails here with the actual index.
        assertEquals(lastLine, lyricView.lineAt(Long.MAX_VALUE));
    }

    @Test
    public void lyricPageFollowsTheSongChange() throws InterruptedException {
        FragmentActivity play = openPlayScreen("[00:02.00]First line\n[00:30.00]Second line\n[01:00.00]Third line");
        // Bravo's lyric has one line, so after the song change the last index must become 0.
        LyricFileHelper.INSTANCE.saveLyric(play, ids[1], "[00:01.00]Bravo line");
        showLyricPage(play);
        LyricView lyricView = play.findViewById(R.id.lyricView);
        awaitLastLine(lyricView, 2);
        play.findViewById(R.id.play_next).performClick();
        awaitLastLine(lyricView, 0);
    }

    @Test
    public void addToPlaylistCreatesAPlaylistWithTheSong() {
        FragmentActivity play = openPlayScreen(null);
        play.findViewById(R.id.rl_add_to).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's list is measured and laid out by hand so it has view holders to click.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // The second option's click leads to the `AlertDialog` read next.
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_option).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Road trip");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long[] songs = null;
        // `songs` stays null if no playlist has that name, and the assertion then fails.
        for (Playlist p : MusicUiUtils.getPlaylists(play)) if (p.getName().equals("Road trip")) songs = p.getMusicIds();
        assertArrayEquals(new long[]{ids[0]}, songs);
    }

    @Test
    public void styleChoosesThePages() {
        // `currentStyle` is a static field, so each assignment changes what the factory builds.
        BaseApplication.currentStyle = BaseApplication.STYLE_DEFAULT;
        assertTrue(FragmentFactory.create(0) instanceof NowPlayingFragment);
        assertTrue(FragmentFactory.create(1) instanceof music.player.ui.LyricFragment);
        BaseApplication.currentStyle = BaseApplication.STYLE_FOURTH;
        assertTrue(FragmentFactory.create(0) instanceof app.ui.player.MusicImageFragment);
        assertTrue(FragmentFactory.create(1) instanceof app.ui.player.LyricFragment);
        // Style 9 must give exactly `NowPlayingFragment`, not a subclass.
        BaseApplication.currentStyle = 9;
        assertEquals(NowPlayingFragment.class, FragmentFactory.create(0).getClass());
        // There is no page at index 2, so the factory returns null.
        assertNull(FragmentFactory.create(2));
    }

    @Test
    public void fourthStyleScreenShowsItsPagesAndHidesTheLyricButton() {
        FragmentActivity play = openPlayScreen(null);
        play.finish();
        BaseApplication.currentStyle = BaseApplication.STYLE_FOURTH;
        // Built with no intent after the style change, so the page fragments come from the fourth
        // style.
        FragmentActivity fourth = Robolectric.buildActivity(PlayActivity.class).setup().get();
        showLyricPage(fourth);
        boolean image = false;
        // True if any fragment in the activity is the fourth style's image page.
        for (Fragment page : fourth.getSupportFragmentManager().getFragments()) {
            image |= page instanceof app.ui.player.MusicImageFragment;
        }
        assertTrue(image);
        assertEquals(View.GONE, fourth.findViewById(R.id.lrc).getVisibility());
    }

    @Test
    public void onlyAServerSongCanBeRecreated() {
        // A local path with a music id cannot be recreated, and neither can a web URL without one;
        // only the URL with a music id can.
        Music local = new Music(1, 0, 0, "Alpha", "Ann", "", "/sdcard/Music/Alpha.mp3", 1000, 0);
        local.setMusicId("s1");
        assertFalse(RecreateUtils.canRecreate(local));
        Music online = new Music(2, 0, 0, "Beta", "Bob", "", "https://songs.invalid/beta.mp3", 1000, 0);
        assertFalse(RecreateUtils.canRecreate(online));
        online.setMusicId("s2");
        assertTrue(RecreateUtils.canRecreate(online));
    }

    @Test
    public void lyricBindDialogIsShownAgainAfterRotation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new LyricBindDialog(controller.get(), "Search", "Local", "Bind", "Bind lyric", "Tip", 0, 0, 0, false, false, 0)
                .show(controller.get().getSupportFragmentManager(), "request");
        ShadowLooper.idleMainLooper();
        // Destroys and rebuilds the activity. The dialog must be restored under the tag "request"
        // as a `LyricBindDialog`.
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("request") instanceof LyricBindDialog);
    }
}
