/*
 * Robolectric tests of the settings page, opened from the drawer of the main activity, which each
 * test keeps in main. open takes the activity a screen started last, checks its class and builds
 * it, and choose taps a choice row and picks a list item; together they walk through the settings,
 * the equalizer and the scan-filter screens. The tests check that the now-playing style and pitch
 * default are saved, that library rows slide in, and that the scan-filter length hides short songs
 * from the library list and the home count. TestMedia.install runs first, and songs are added
 * before openSettings starts the main activity.
 */
package musicplayer.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.musicvideo.bridge.PlayerSettings;
import app.playlist.PlaybackController;
import app.playlist.TrackListFragment;
import app.ui.player.MusicImageFragment;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.activity.ScanFilterFolderDetailActivity;
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.RotatView;
import nowplaying.FragmentFactory;

/** The settings page, opened from the drawer, and the scan filter it opens; the Low pitch default after the equalizer's Reset, the library rows' slide-up, the home's Library count after a scan-filter update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    /**
     * Host activity set by openSettings; tests use it to reach the drawer, the library and the
     * equalizer.
     */
    private MainActivity main;

    /** Opens the page that from started last, checking its class. */
    private <T extends Activity> T open(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The new screen is built from the recorded intent, so its extras reach it as they would
        // on a real start.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Activity openSettings() {
        main = (MainActivity) TestMedia.startMain();
        main.findViewById(R.id.nav_setting).performClick();
        return open(main, fenvaro.music.player.activity.SettingActivity.class);
    }

    @Test
    public void nowPlayingStyleChosenOnThePageIsReadAfterARestart() {
        TestMedia.install();
        Activity settings = openSettings();
        // Index 3 is labelled "Style 4".
        choose(settings, R.id.setting_play_style, 3);
        assertTrue(((TextView) settings.findViewById(R.id.setting_play_style)).getText().toString().endsWith("Style 4"));

        BaseApplication.currentStyle = BaseApplication.STYLE_DEFAULT;
        // The static style is reset and the application's onCreate is run again, so the style has
        // to be read back from the saved setting.
        RuntimeEnvironment.getApplication().onCreate();
        // Page 0 is the image fragment only in the fourth style.
        assertTrue(FragmentFactory.create(0) instanceof MusicImageFragment);
    }

    /** Taps the choice row id on the page and picks the choice at index. */
    private static void choose(Activity settings, int id, int index) {
        settings.findViewById(id).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item view comes from the adapter, so the list's click handler gets a real row for
        // that index.
        choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
    }

    @Test
    public void lowPitchDefaultStaysAfterTheEqualizersReset() {
        TestMedia.install();
        Activity settings = openSettings();
        // Index 1 sets the Low pitch default.
        choose(settings, R.id.setting_pitch_default, 1);
        main.findViewById(R.id.nav_equalizer).performClick();
        ShadowLooper.idleMainLooper();
        Activity editor = Robolectric.buildActivity(CustomEqActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        editor.findViewById(R.id.eq_title_reset).performClick();
        // Reset returns the pitch to the chosen default, -7, not to zero.
        assertEquals(-7f, PlayerSettings.getInstance(editor).getPitch(), 0f);
        // The pitch dial: (-7 / 10 + 1) / 0.02 * 332 / 100 degrees.
        assertEquals(49.8f, ((RotatView) editor.findViewById(R.id.rv_pitch)).getDegree(), 0.01f);
    }

    @Test
    public void slideUpMovesALibraryRowInFromBelow() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Long", "Bob", 200_000);
        // Index 3 selects the slide-up list animation.
        choose(openSettings(), R.id.setting_list_animation, 3);
        // Frames come only as the clock moves (a frame at a time below), so the row is seen as its animation starts.
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        PlaybackController library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        View row = null;
        // Up to 500 frames of 16 ms, until the song list is shown and its position-1 row exists.
        for (int i = 0; i < 500 && row == null; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            RecyclerView list = library.getCurrentFragment() instanceof TrackListFragment
                    ? library.getCurrentFragment().requireView().findViewById(R.id.recyclerView) : null;
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(1);
            row = holder == null ? null : holder.itemView;
        }
        assertTrue(row.getHeight() > 0);
        // At the start of the animation the row is offset by a full height, which is what moving
        // in from below means here.
        assertEquals(row.getHeight(), row.getTranslationY(), 1f);
    }

    @Test
    public void scanFilterHidesSongsShorterThanTheChosenLengthFromTheLibrary() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Short", "Ann", 20_000);
        TestMedia.addSong("Long", "Bob", 200_000);
        Activity settings = openSettings();
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        PlaybackController library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The song list and its adapter are created after the library opens, so this polls for
        // both.
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof TrackListFragment
                && ((TrackListFragment) library.getCurrentFragment()).adapter != null);
        TrackListFragment songs = (TrackListFragment) library.getCurrentFragment();
        assertEquals(2, songs.adapter.getData().size());

        settings.findViewById(R.id.setting_scan_filter).performClick();
        Activity scan = open(settings, com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity.class);
        scan.findViewById(R.id.duration).performClick();
        ShadowLooper.idleMainLooper();
        // The length menu opens in a popup window of its own, so the item is looked up among all
        // window roots.
        popupItem("30s").performClick();
        assertEquals("30s", ((TextView) scan.findViewById(R.id.duration)).getText().toString());
        scan.findViewById(R.id.startScan).performClick();
        TestMedia.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Activity folders = open(scan, com.fenvaro.music.base.ui.activity.ScanFilterFolderActivity.class);
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        // Only the 200 s song is longer than 30 s, so one folder entry and one song, Long, are
        // expected.
        TestMedia.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.count).performClick();
        ViewGroup content = open(folders, ScanFilterFolderDetailActivity.class).findViewById(android.R.id.content);
        TestMedia.waitFor(() -> ((ListView) content.getChildAt(0)).getCount() == 1);
        assertEquals("Long", ((ListView) content.getChildAt(0)).getItemAtPosition(0));
        // Refreshing the library closes both scan screens.
        folders.findViewById(R.id.refreshLibrary).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(scan.isFinishing() && folders.isFinishing());

        // The library list that was already open updates from 2 songs to 1 without being opened
        // again.
        TestMedia.waitFor(() -> songs.adapter.getData().size() == 1);
        assertEquals(1, songs.adapter.getData().size());
        assertEquals("Long", ((Music) songs.adapter.getData().get(0)).getTitle());
        // The home's Library count follows the update too.
        TextView count = main.findViewById(R.id.tv_library_track_number);
        TestMedia.waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals("1", count.getText().toString());
    }

    /** The item with text in the open popup window. */
    private static View popupItem(String text) {
        // Goes through every window root, not only the activity's, and stops at the first TextView
        // whose text matches; an AssertionError means no window holds it.
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View found = find(global.getRootView(name), text);
            if (found != null) return found;
        }
        throw new AssertionError("no popup item " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
