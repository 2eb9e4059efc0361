/*
 * Robolectric tests drive the main activity's library page against TestMedia's store, seeded with
 * three songs. Before every test, openLibrary clears select mode, installs the store, registers
 * Provider under the media authority, adds the songs and opens the library controller. songs()
 * then waits until the Songs tab's adapter holds all three rows. Tests act through views and
 * through the controller's applySort and performAction. They check results in EffectSettings'
 * static state, the PlayerSettings instance and the store itself.
 */
package musicplayer.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ads.banner.EffectSettings;
import app.bottomsheet.BottomOption;
import app.musicvideo.bridge.PlayerSettings;
import app.playlist.PlaybackController;
import app.playlist.PlaylistFragment;
import app.playlist.TrackListFragment;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.widget.bottomsheet.PlaylistOptionSheet;
import yi.ConfirmDeleteDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library page: tabs, play from the song list, sort, list/grid, select mode, delete, playlists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPageTest {
    /** MediaStore with the system delete request (API 30+) answered by a pending intent. */
    public static class Provider extends TestMedia.Provider {
        /**
         * Ignores method, arg and extras: every call gets the same bundle, so any delete request
         * sent to this authority has an intent to launch.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Pending intents must state their mutability on newer API levels; FLAG_IMMUTABLE
            // meets that, and nothing here fills in the intent.
            result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0,
                    new Intent("delete"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    private MainActivity main;
    /**
     * Set once per test in openLibrary; tests read tabs, the view pager and the current page
     * through it.
     */
    private PlaybackController library;

    @Before
    public void openLibrary() throws Exception {
        // Select mode lives in static state shared by every test, so a test that ended in select
        // mode would leak into the next one without this reset.
        EffectSettings.setSelectMode(false);
        TestMedia.install();
        // Provider inherits TestMedia's store behaviour and adds only the call answer, so queries
        // and inserts keep working.
        Robolectric.setupContentProvider(Provider.class, "media");
        // The songs are added out of title order, so a list sorted by title can be told apart from
        // insertion order; the default sort puts Alpha first.
        TestMedia.addSong("Bravo", "Bob", 200_000);
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Charlie", "Cid", 220_000);
        main = (MainActivity) TestMedia.startMain();
        // The click swaps the library controller into R.id.fragment; idling the looper commits
        // that transaction before findFragmentById reads it.
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private TrackListFragment songs() throws Exception {
        // Loading is asynchronous, so this waits for three things: the current page is the song
        // list, its adapter exists, and all three seeded songs have arrived.
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof TrackListFragment
                && ((TrackListFragment) library.getCurrentFragment()).adapter != null
                && ((TrackListFragment) library.getCurrentFragment()).adapter.getData().size() == 3);
        return (TrackListFragment) library.getCurrentFragment();
    }

    private static String firstTitle(TrackListFragment page) {
        // Expects a non-empty adapter whose rows are Music. Index 0 is the top of the list in the
        // current sort order.
        return ((Music) page.adapter.getData().get(0)).getTitle();
    }

    @Test
    public void libraryTabsPlaySortViewAndSelect() throws Exception {
        TabLayout tabs = library.getView().findViewById(R.id.tabs);
        // Tab indexes used later follow this order: 1 playlists, 2 artists, 3 albums, with Songs
        // at 0 and Folders at 5.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Songs", tabs.getTabAt(0).getText().toString());
        assertEquals("Folders", tabs.getTabAt(5).getText().toString());

        TrackListFragment page = songs();
        assertEquals("Alpha", firstTitle(page));
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // The list has one header row, so adapter position 2 is data index 1. With the order
        // Alpha, Bravo, Charlie, that tap plays Bravo.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Bravo", EffectSettings.getCurrentMusic().getTitle());

        // Sort option 1 on the song page stores "title_key DESC" in PlayerSettings and reverses
        // the list, so Charlie moves to the top after the reload.
        library.applySort(1);
        TestMedia.waitFor(() -> "Charlie".equals(firstTitle(page)));
        assertEquals("Charlie", firstTitle(page));
        assertEquals("title_key DESC", PlayerSettings.getInstance(main).getSortOrder());

        int mode = PlayerSettings.getInstance(main).getTrackViewMode();
        page.getView().findViewById(R.id.view_as).performClick();
        ShadowLooper.idleMainLooper();
        // The view mode flips between 0 and 1. For example, if the stored mode was 1, the click
        // stores 0 and the list gets a GridLayoutManager; the view is looked up again to read its
        // current layout manager.
        assertEquals(1 - mode, PlayerSettings.getInstance(main).getTrackViewMode());
        assertEquals(mode == 1, page.getView().<RecyclerView>findViewById(R.id.recyclerView).getLayoutManager() instanceof GridLayoutManager);

        page.getView().findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EffectSettings.isSelectMode());
        // Action 1 toggles select-all: the first call selects all three songs, the second clears
        // them. Action 0 then leaves select mode.
        library.performAction(1);
        assertEquals(3, EffectSettings.getSelectedList().size());
        library.performAction(1);
        assertEquals(0, EffectSettings.getSelectedList().size());
        library.performAction(0);
        assertFalse(EffectSettings.isSelectMode());
    }

    @Test
    public void deleteAsksTheSystemFromApi30AndConfirmsBelow() throws Exception {
        TrackListFragment page = songs();
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        page.getView().findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        // In select mode a row tap selects instead of playing. Position 1 is the first data row
        // after the header, which is Alpha.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Alpha", EffectSettings.getSelectedList().get(0).getTitle());
        library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_delete).performClick();
        // At the running SDK level, delete goes straight to an intent sender request with code
        // 1026 and shows no dialog. No result is delivered, so Alpha stays selected for the next
        // delete.
        assertEquals(1026, shadowOf(main).getLastIntentSenderRequest().requestCode);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q so the same button takes the other path: a ConfirmDeleteDialog
        // tagged "request". The finally block restores the real level even when an assertion
        // throws, so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_delete).performClick();
            ShadowLooper.idleMainLooper();
            ConfirmDeleteDialog dialog = (ConfirmDeleteDialog) main.getSupportFragmentManager().findFragmentByTag("request");
            ((AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // The confirmed delete runs asynchronously; leaving select mode marks that it has
            // finished.
            TestMedia.waitFor(() -> !EffectSettings.isSelectMode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(EffectSettings.isSelectMode());
        // Reads the store again rather than the adapter, so this proves Alpha's row is gone from
        // the media store.
        for (Object m : MusicUiUtils.queryAllMusic(main)) assertFalse("Alpha".equals(((Music) m).getTitle()));
    }

    @Test
    public void playlistsPageCreatesRenamesAndDeletes() throws Exception {
        // Page 1 of the pager is the playlists page.
        library.viewPager.setCurrentItem(1);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof PlaylistFragment
                && library.getCurrentFragment().getView() != null);
        RecyclerView list = library.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        TestMedia.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Position 1 is the row whose tap opens the create dialog, as the AlertDialog cast below
        // requires.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Road trip");
        create.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // row() only searches attached children, so this waits until the new playlist's row has
        // been laid out, not merely stored.
        TestMedia.waitFor(() -> row(list, "Road trip") != null);
        assertTrue(names().contains("Road trip"));

        row(list, "Road trip").findViewById(R.id.popup_menu).performClick();
        PlaylistOptionSheet sheet = (PlaylistOptionSheet) ShadowDialog.getLatestDialog();
        // Calls the sheet's handler directly instead of tapping its rows; the same sheet object is
        // reused for the delete below.
        sheet.onOptionSelected(new BottomOption("Rename", 0), 1);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_playlist_name)).setText("Drive");
        rename.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(names().contains("Drive"));

        sheet.onOptionSelected(new BottomOption("Delete", 0), 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // names() reads the stored playlists, so the rename and delete are checked in the data,
        // not only in the list.
        assertFalse(names().contains("Drive"));
    }

    @Test
    public void playlistsPageHeaderShowsNoIconThatDoesNothing() throws Exception {
        library.viewPager.setCurrentItem(1);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof PlaylistFragment && library.getCurrentFragment().getView() != null
                && library.getCurrentFragment().getView().findViewById(R.id.sort) != null);
        // Each header icon must either be hidden or have a click listener, so no visible icon
        // ignores a tap.
        for (int id : new int[]{R.id.view_as, R.id.sort}) {
            android.view.View icon = library.getCurrentFragment().getView().findViewById(id);
            assertTrue(icon.getVisibility() != android.view.View.VISIBLE || icon.hasOnClickListeners());
        }
    }

    // ----- rules -----

    @Test
    public void eachPageKeepsItsOwnSortOrder() throws Exception {
        // Lets the first load finish before switching pages.
        songs();
        library.viewPager.setCurrentItem(2);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof app.playlist.ArtistListFragment);
        // Sort option 6 is applied on both the artist and album pages, and option 1 on the
        // playlists page. Each is stored under its own page key: artist and album get their own
        // track-count column, playlists get "name DESC".
        library.applySort(6);
        library.viewPager.setCurrentItem(3);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof app.playlist.AlbumListFragment);
        library.applySort(6);
        library.viewPager.setCurrentItem(1);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof PlaylistFragment);
        library.applySort(1);
        PlayerSettings settings = PlayerSettings.getInstance(main);
        assertEquals("number_of_tracks DESC", settings.getListSortOrder("artist", null));
        assertEquals("numsongs DESC", settings.getListSortOrder("album", null));
        assertEquals("name DESC", settings.getListSortOrder("playlist", null));
        // The song order stays at the default, so sorting other pages never writes the song key.
        assertEquals(MediaStore.Audio.Media.DEFAULT_SORT_ORDER, settings.getSortOrder());
    }

    @Test
    public void emptySelectionDeletesNothingAndTheCheckLeavesSelectMode() throws Exception {
        TrackListFragment page = songs();
        page.getView().findViewById(R.id.select).performClick();
        library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_delete).performClick();
        // With nothing selected, delete sends no system request and shows the please-select toast
        // instead.
        assertEquals(null, shadowOf(main).getLastIntentSenderRequest());
        assertEquals(main.getString(R.string.please_select_track), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(EffectSettings.isSelectMode());
        // Action 1 selects all three songs; with everything selected, the all button below leaves
        // select mode and empties the selection instead of toggling it.
        library.performAction(1);
        ShadowLooper.idleMainLooper();
        library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_all).performClick();
        assertFalse(EffectSettings.isSelectMode());
        assertTrue(EffectSettings.getSelectedList().isEmpty());
    }

    @Test
    public void shuffleFabStartsPlaybackFromTheLibrary() throws Exception {
        songs();
        // The fab starts shuffled playback; that starts asynchronously, hence the wait.
        library.getView().findViewById(R.id.fab).performClick();
        TestMedia.waitFor(EffectSettings::isPlaying);
        assertTrue(EffectSettings.isPlaying());
    }

    @Test
    public void songsHeaderFollowsAnEmptiedAndRefilledLibrary() throws Exception {
        TrackListFragment page = songs();
        // All rows are removed from the store directly, and loadTracks(false) reloads them. The
        // header is counted 0 while the list is empty and 1 again once a song returns.
        main.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        page.loadTracks(false);
        TestMedia.waitFor(() -> page.adapter.getData().isEmpty());
        assertEquals(0, page.adapter.getHeaderLayoutCount());
        TestMedia.addSong("Delta", "Dan", 150_000);
        page.loadTracks(false);
        TestMedia.waitFor(() -> page.adapter.getData().size() == 1);
        assertEquals(1, page.adapter.getHeaderLayoutCount());
    }

    @Test
    public void artistAndAlbumPagesHideTheSpinnerAfterADelete() throws Exception {
        // Tabs 2 and 3 are the artist and album pages. Each must first finish loading and hide its
        // spinner, and must hide it again after the update.
        for (int tab : new int[]{2, 3}) {
            library.viewPager.setCurrentItem(tab);
            TestMedia.waitFor(() -> library.getCurrentFragment() instanceof base.BaseFragment
                    && ((base.BaseFragment) library.getCurrentFragment()).isDataLoaded);
            android.view.View spinner = library.getCurrentFragment().getView().findViewById(R.id.progressbar);
            TestMedia.waitFor(() -> spinner.getVisibility() == android.view.View.GONE);
            // What the artist and album sheets' delete reports when done.
            ((listener.MediaEventListener) library.getCurrentFragment()).onMusicUpdated(null);
            TestMedia.waitFor(() -> spinner.getVisibility() == android.view.View.GONE);
            assertEquals(android.view.View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void bottomBarQueueButtonStillOpensTheQueueOverTheLibrary() {
        // The bottom bar's queue button opens a popup window even while the library page is shown.
        main.findViewById(R.id.iv_playlist).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }

    /**
     * Matches on the R.id.song_title text of attached rows only. Returns null when no laid-out row
     * shows that title, which is why callers poll it.
     */
    static android.view.View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.song_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Playlist names are taken from MusicUiUtils.getPlaylists, so they reflect stored playlists
     * rather than rows on screen.
     */
    private List<String> names() {
        List<String> names = new java.util.ArrayList<>();
        for (Playlist p : MusicUiUtils.getPlaylists(main)) names.add(p.getName());
        return names;
    }
}
