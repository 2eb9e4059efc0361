/*
 * Robolectric tests cover the main activity's search, queue popup, bottom bar and home counts,
 * plus the library's select bar and its detail screens. Each test installs TestMedia itself,
 * because there is no per-test setup. start() then seeds three songs and launches the main
 * activity, keeping the song ids for identity checks. The helpers items, laidOut and tapFirstRow
 * measure and lay out a RecyclerView at a fixed size before reading rows or view holders; without
 * a layout pass there are no children to tap. Playback, queue and selection results are read from
 * EffectSettings' static state.
 */
package musicplayer.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.bottomsheet.BottomOption;
import app.musicvideo.bridge.PlayerSettings;
import app.playlist.PlaybackController;
import app.playlist.TrackListFragment;
import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's search, queue rows, home counts, the library's select-bar delete and its artist, album and genre tabs; the home's Library count with a folder left out and the progress bar of a main screen opened while music plays. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;
    /**
     * Ids in insertion order: ids[0] Alpha, ids[1] Bravo, ids[2] Canal.
     */
    private long[] ids;

    /** Songs by Ann (two) and Cid in the MediaStore installed, then the launcher. */
    private void start() {
        // Ann has two songs, so an artist or album of hers lists two titles; Cid's Canal stays
        // separate.
        ids = new long[]{TestMedia.addSong("Alpha", "Ann", 180_000), TestMedia.addSong("Bravo", "Ann", 200_000),
                TestMedia.addSong("Canal", "Cid", 220_000)};
        main = (MainActivity) TestMedia.startMain();
    }

    private PlaybackController openLibrary(int tab) throws Exception {
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        PlaybackController library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Pager index picks the page: 0 songs, 2 artists, 3 albums, 4 genres.
        library.viewPager.setCurrentItem(tab);
        // Waits until the page's view exists and its list holds at least one data row; header rows
        // are not counted.
        TestMedia.waitFor(() -> library.getCurrentFragment() != null && !items(library.getCurrentFragment().getView()).isEmpty());
        return library;
    }

    /** The rows of the view's list, laid out. */
    private static List<?> items(View root) {
        // Returns an empty list instead of failing when root is null, has no list, or the adapter
        // is not a BaseQuickAdapter. That lets waitFor poll it before the page is ready.
        RecyclerView list = root == null ? null : root.findViewById(R.id.recyclerView);
        if (list == null || !(list.getAdapter() instanceof BaseQuickAdapter)) return new ArrayList<>();
        // An exact 1080 by 1920 measure and layout makes the list create child views, so holders
        // exist for callers such as tapFirstRow.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getData holds only data rows, so headers never appear in the result.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Opens the Songs tab of the library, enters select mode with its header button and selects the first song. */
    private PlaybackController selectFirstSong() throws Exception {
        // Select mode is static state and no setup resets it in this class, so it is cleared here
        // first.
        EffectSettings.setSelectMode(false);
        start();
        PlaybackController library = openLibrary(0);
        TrackListFragment page = (TrackListFragment) library.getCurrentFragment();
        // Waits for all three seeded songs before entering select mode.
        TestMedia.waitFor(() -> page.adapter.getData().size() == 3);
        page.getView().findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        tapFirstRow(page.getView());
        return library;
    }

    private static void tapFirstRow(View root) {
        // Called for its layout pass, so that the holder looked up below exists.
        items(root);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The first data row sits after any header rows, so its position equals the header count;
        // for example, with one header it is position 1.
        list.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> titles(List<?> rows) {
        List<String> titles = new ArrayList<>();
        // Rows that are not Music are skipped.
        for (Object row : rows) if (row instanceof Music) titles.add(((Music) row).getTitle());
        return titles;
    }

    @Test
    public void searchListsTheMatchingSongsAndPlaysTheTappedOne() {
        TestMedia.install();
        start();
        ((ViewGroup) main.findViewById(R.id.defualt_title)).getChildAt(4).performClick();
        // The tap on the title bar's fifth child opens the search view checked here.
        MaterialSearchView search = main.findViewById(R.id.search_view);
        assertTrue(search.isSearchOpen());
        // The query field is the search view's first child.
        EditText word = (EditText) search.getChildAt(0);
        // Matching ignores case and covers the artist: "ANN" finds both of Ann's songs, and "can"
        // then narrows to the title Canal.
        word.setText("ANN");
        ListPopupWindow results = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(results.isShowing());
        assertEquals("[Alpha, Bravo]", found(results).toString());
        word.setText("can");
        assertEquals("[Canal]", found(results).toString());
        // Tapping result 0 plays Canal (ids[2]) and closes both the search and the popup.
        results.performItemClick(0);
        assertEquals(ids[2], EffectSettings.getCurrentMusic().getId());
        assertTrue(EffectSettings.isPlaying());
        assertFalse(search.isSearchOpen());
        assertFalse(results.isShowing());
    }

    private static List<String> found(ListPopupWindow results) {
        List<Object> rows = new ArrayList<>();
        // Collects the popup adapter's items so that titles() can keep the Music ones.
        for (int i = 0; i < results.getListView().getAdapter().getCount(); i++) rows.add(results.getListView().getAdapter().getItem(i));
        return titles(rows);
    }

    @Test
    public void queuePopupRemovesAndReordersRows() {
        TestMedia.install();
        start();
        main.findViewById(R.id.iv_playlist).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rows = content.findViewById(R.id.recyclerview);
        laidOut(rows);
        assertEquals("Alpha", ((TextView) rows.getChildAt(0).findViewById(R.id.song_title)).getText().toString());
        // The queue starts as Alpha, Bravo, Canal; the more button on row 1 removes Bravo, leaving
        // two songs with Canal at index 1.
        View remove = rows.getChildAt(1).findViewById(R.id.moreBtn);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals(2, EffectSettings.getQueueSize());
        assertEquals(ids[2], ((Music) EffectSettings.getCurrentTracks().get(1)).getId());

        laidOut(rows);
        // The callback is built over the popup's draggable adapter so a drag can be driven without
        // touch events.
        ItemDragAndSwipeCallback drag = new ItemDragAndSwipeCallback((BaseItemDraggableAdapter<?, ?>) rows.getAdapter());
        RecyclerView.ViewHolder canal = rows.getChildViewHolder(rows.getChildAt(1));
        drag.onMove(rows, canal, rows.getChildViewHolder(rows.getChildAt(0)));
        // clearView ends the drag as the touch helper would. Afterwards the queue reads Canal,
        // Alpha, and because Alpha is still the current song its index moves from 0 to 1.
        drag.clearView(rows, canal);
        assertEquals(ids[2], ((Music) EffectSettings.getCurrentTracks().get(0)).getId());
        assertEquals(ids[0], EffectSettings.getCurrentMusic().getId());
        assertEquals(1, EffectSettings.getCurrentIndex());
        laidOut(rows);
        // Row 0's index text shows "1", so the numbering stays one-based after the move.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_indexText)).getText().toString());
    }

    @Test
    public void queuePopupRemovalsReachTheBottomBar() {
        TestMedia.install();
        start();
        main.findViewById(R.id.iv_playpause).performClick();
        main.findViewById(R.id.iv_playlist).performClick();
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.rl_bottom_viewpager)).getChildAt(0);
        // Worked removals: with two songs left to keep, row 1 (Bravo) goes; then row 0 goes twice.
        // The pager's page count must follow each step: 2, then 1.
        for (int left = 2; left >= 0; left--) {
            laidOut(rows).getChildAt(left == 2 ? 1 : 0).findViewById(R.id.moreBtn).performClick();
            ShadowLooper.idleMainLooper();
            if (left > 0) assertEquals(left, pager.getAdapter().getCount());
        }
        // With the queue emptied, the bottom bar shows its no-track view, hides the pager and
        // clears the current song.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bottom_no_track).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(null, EffectSettings.getCurrentMusic());
    }

    private static RecyclerView laidOut(RecyclerView rows) {
        // The AT_MOST height lets the list size to its content up to 1920; it returns the list so
        // calls can be chained.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    @Test
    public void albumDetailSortedByTitleZToAShowsThatOrder() throws Exception {
        TestMedia.install();
        start();
        tapFirstRow(openLibrary(3).getCurrentFragment().getView());
        // Robolectric records started activities instead of launching them, so the intent produced
        // by the tap is taken and used to build the detail screen.
        Activity album = Robolectric.buildActivity(AlbumDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View root = album.getWindow().getDecorView();
        // The first album lists two of the seeded songs, as the wait requires.
        TestMedia.waitFor(() -> titles(items(root)).size() == 2);
        ((RecyclerView) root.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sort).performClick();
        ((SortOptionSheet) ShadowDialog.getLatestDialog()).onOptionSelected(new BottomOption("", 0), 1);
        // Sort option 1 from the header's sort sheet reloads the list asynchronously, ending with
        // Bravo before Alpha.
        TestMedia.waitFor(() -> "Bravo".equals(titles(items(root)).get(0)));
        assertEquals("[Bravo, Alpha]", titles(items(root)).toString());
    }

    @Test
    public void homeCountsFollowAFavouriteAndANewPlaylist() throws Exception {
        TestMedia.install();
        start();
        TextView favorites = main.findViewById(R.id.tv_favorite_track_number);
        TextView playlists = main.findViewById(R.id.tv_playlist_track_number);
        // Playback must start first so the bottom bar has a row whose tap opens PlayActivity.
        main.findViewById(R.id.iv_playpause).performClick();
        ((View) main.findViewById(R.id.rl_bottom_viewpager).findViewById(R.id.song_title).getParent().getParent()).performClick();
        Activity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        play.findViewById(R.id.iv_favorite).performClick();
        // The favourite is counted asynchronously on the home row.
        TestMedia.waitFor(() -> "1".equals(favorites.getText().toString()));
        assertEquals("1", favorites.getText().toString());
        play.finish();

        // The playlist count is shown in parentheses from the start, before any playlist is
        // created.
        TestMedia.waitFor(() -> playlists.getText().toString().startsWith("("));
        assertTrue("the count shows from the start", playlists.getText().toString().startsWith("("));
        main.findViewById(R.id.iv_create_playlist).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Road trip");
        create.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestMedia.waitFor(() -> "(2)".equals(playlists.getText().toString()));
        assertEquals("(2)", playlists.getText().toString()); // Favorites, Road trip; the create entry is no playlist
        List<String> names = new ArrayList<>();
        // The home playlist list puts its create entry first, then the stored playlists.
        for (Object row : items(main.findViewById(R.id.fl_main_playlist))) names.add(((Playlist) row).getName());
        assertEquals("[" + main.getString(R.string.create_playlist) + ", Favorites, Road trip]", names.toString());
    }

    @Test
    public void aSongAddedToFavoritesOnTheAddToSheetCountsOnTheHomeRow() throws Exception {
        TestMedia.install();
        start();
        TextView favorites = main.findViewById(R.id.tv_favorite_track_number);
        // Waits for the favourites playlist to exist (id of 0 or more) so the add-to sheet can
        // list it.
        TestMedia.waitFor(() -> com.fenvaro.music.base.ui.utils.MusicUiUtils.getFavoritePlaylistId(main) >= 0);
        main.findViewById(R.id.iv_playpause).performClick();
        ((View) main.findViewById(R.id.rl_bottom_viewpager).findViewById(R.id.song_title).getParent().getParent()).performClick();
        Activity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        play.findViewById(R.id.rl_add_to).performClick();
        RecyclerView options = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview));
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_option).performClick(); // Favorites
        // Idles a full second so delayed work posted after the add runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestMedia.waitFor(() -> "1".equals(favorites.getText().toString()));
        assertEquals("1", favorites.getText().toString());
    }

    @Test
    public void selectBarDeleteRemovesTheSongAfterTheSystemApproves() throws Exception {
        TestMedia.install();
        // LibraryPageTest.Provider makes the delete request come back with an intent to launch.
        Robolectric.setupContentProvider(LibraryPageTest.Provider.class, "media");
        PlaybackController library = selectFirstSong();
        TrackListFragment page = (TrackListFragment) library.getCurrentFragment();
        assertEquals("Alpha", EffectSettings.getSelectedList().get(0).getTitle());
        library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_delete).performClick();
        assertEquals(1026, shadowOf(main).getLastIntentSenderRequest().requestCode);
        // The system deletes the approved song and answers the request.
        main.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids[0]), null, null);
        // Delivers RESULT_OK for request 1026, as the system would after approval.
        shadowOf(main).callOnActivityResult(1026, Activity.RESULT_OK, null);
        // The page reloads to Bravo and Canal, leaves select mode, and drops Alpha from the play
        // queue.
        TestMedia.waitFor(() -> page.adapter.getData().size() == 2);
        assertFalse(EffectSettings.isSelectMode());
        assertEquals("[Bravo, Canal]", titles(page.adapter.getData()).toString());
        assertFalse(titles(EffectSettings.getCurrentTracks()).contains("Alpha"));
    }

    @Test
    public void selectBarAddToNowPlayingQueuesTheSelectedSongs() throws Exception {
        TestMedia.install();
        PlaybackController library = selectFirstSong();
        TrackListFragment page = (TrackListFragment) library.getCurrentFragment();
        // Canal is added to the selection directly, beside Alpha from selectFirstSong.
        EffectSettings.select((Music) page.adapter.getData().get(2), true);
        library.getView().findViewById(R.id.select_title).findViewById(R.id.select_title_add).performClick();
        RecyclerView options = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview));
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_option).performClick(); // Now playing list
        ShadowLooper.idleMainLooper();
        // The whole current track list must equal the two selected songs, in list order.
        assertEquals("[Alpha, Canal]", titles(EffectSettings.getCurrentTracks()).toString());
    }

    @Test
    public void artistAlbumAndGenreTabsListTheSongsInMediaStore() throws Exception {
        TestMedia.install();
        ContentValues jazz = new ContentValues();
        jazz.put("name", "Jazz");
        // The genre row is inserted before start; its members need the song ids, so they are added
        // after.
        Uri genre = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, jazz);
        start();
        for (long id : new long[]{ids[0], ids[2]}) {
            ContentValues member = new ContentValues();
            member.put("audio_id", id);
            main.getContentResolver().insert(MediaStore.Audio.Genres.Members.getContentUri("external", ContentUris.parseId(genre)), member);
        }
        // Expected titles per tab from 2 to 4: artist and album give Ann's two songs, and the
        // genre gives its members, Alpha and Canal.
        String[] expected = {"[Alpha, Bravo]", "[Alpha, Bravo]", "[Alpha, Canal]"};
        for (int tab = 2; tab <= 4; tab++) {
            PlaybackController library = openLibrary(tab);
            tapFirstRow(library.getCurrentFragment().getView());
            Intent detail = shadowOf(main).getNextStartedActivity();
            // Builds whichever activity the intent names, as resolved by TestMedia.activityClass.
            Activity screen = Robolectric.buildActivity(TestMedia.activityClass(detail), detail).setup().visible().get();
            TestMedia.waitFor(() -> !titles(items(screen.getWindow().getDecorView())).isEmpty());
            List<String> titles = titles(items(screen.getWindow().getDecorView()));
            // Titles are sorted because only membership is checked here, not display order.
            java.util.Collections.sort(titles);
            assertEquals(expected[tab - 2], titles.toString());
            // Back returns to the main screen before the next tab is opened.
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void homeLibraryCountMatchesTheLibraryWithAFolderLeftOut() throws Exception {
        TestMedia.install();
        ContentValues memo = new ContentValues();
        // Memo's path is moved into /sdcard/Voice, which the folder filter below leaves out.
        memo.put("_data", "/sdcard/Voice/Memo.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().update(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TestMedia.addSong("Memo", "Dee", 60_000)), memo, null, null);
        // The filter is set before start, so both the first library load and the home count see
        // it.
        PlayerSettings.getInstance(RuntimeEnvironment.getApplication()).setFilteredFolders(java.util.Set.of("/sdcard/Voice"));
        start();
        TextView count = main.findViewById(R.id.tv_library_track_number);
        TrackListFragment songs = (TrackListFragment) openLibrary(0).getCurrentFragment();
        // Waits until the home count equals the library's row count, so both must agree on the
        // filtered total of 3.
        TestMedia.waitFor(() -> count.getText().toString().equals(String.valueOf(songs.adapter.getData().size())));
        assertEquals("[Alpha, Bravo, Canal]", titles(songs.adapter.getData()).toString());
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void aMainScreenOpenedWhileMusicPlaysMovesItsProgressBar() throws Exception {
        TestMedia.install();
        start();
        main.findViewById(R.id.iv_playpause).performClick();
        assertTrue(EffectSettings.isPlaying());
        List<Throwable> thrown = new ArrayList<>();
        // The default handler is swapped so that exceptions thrown on other threads are collected;
        // it is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // A second main screen is opened while playback runs, and its progress bar must move
            // on its own.
            ProgressBar progress = TestMedia.startMain().findViewById(R.id.progress_horizontal);
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            TestMedia.waitFor(() -> progress.getProgress() >= 3000);
            // The bar must read 3000 within 1000; together with the wait above it ends between
            // 3000 and 4000.
            assertEquals(3000, progress.getProgress(), 1000);
            // The short sleep gives other threads time to report an exception before the collected
            // list is checked.
            Thread.sleep(100);
            assertEquals("[]", thrown.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void restoredPositionShowsOnTheProgressBar() {
        TestMedia.install();
        start();
        // Plays Bravo and seeks to 110000, then the toggle is tapped; the screen is finished and
        // the player released.
        EffectSettings.playAt(1, EffectSettings.getCurrentTracks());
        EffectSettings.seekTo(110_000);
        main.findViewById(R.id.iv_playpause).performClick();
        main.finish();
        ShadowLooper.idleMainLooper();
        EffectSettings.release();

        Activity again = TestMedia.startMain();
        ProgressBar progress = again.findViewById(R.id.progress_horizontal);
        assertFalse(EffectSettings.isPlaying());
        // A new screen, not playing, must show the restored position on its bar, within 1000.
        assertEquals(110_000, progress.getProgress(), 1000);
    }
}
