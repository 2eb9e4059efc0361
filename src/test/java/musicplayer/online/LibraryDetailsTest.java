/*
 * Checks the library pages opened from MainActivity against songs added through TestMedia:
 * favourites, folders and a folder's detail, recent, album and artist detail, the track picker,
 * select mode with its delete and remove actions, and the favourites count after a removal. Pages
 * are followed through the intents their clicks record. start builds each target, makes it visible
 * and waits for its list to hold data. items forces a 1080 by 1920 layout so view holders exist
 * before they are clicked. titles sorts the song titles so the assertions do not depend on list
 * order.
 */
package musicplayer.online;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.banner.EffectSettings;
import app.playlist.PlaybackController;
import app.playlist.PlaylistFragment;
import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.ArtistDetailActivity;
import fenvaro.music.player.activity.FolderDetailActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.SelectTrackAddToPlaylistActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, folders with their detail, recent, album and artist detail list the songs in MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDetailsTest {
    @Test
    public void mainScreenOpensFavoritesFoldersRecentAndAlbum() throws Exception {
        TestMedia.install();
        long alpha = TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Bob", 200_000);
        Activity main = TestMedia.startMain();

        TestMedia.waitFor(() -> MusicUiUtils.getFavoritePlaylistId(main) >= 0);
        List<Music> all = MusicUiUtils.queryAllMusic(main);
        // The two songs can come back in either order, so Alpha is picked by comparing the first
        // song's id with the one addSong returned.
        Music alphaSong = all.get(all.get(0).getId() == alpha ? 0 : 1);
        MusicUiUtils.addMusicToPlaylist(main, Collections.singletonList(alphaSong), MusicUiUtils.getFavoritePlaylistId(main));
        Activity favorites = open(main, R.id.rl_favorite);
        assertEquals("[Alpha]", titles(favorites).toString());

        Activity folders = open(main, R.id.rl_folder);
        assertEquals(1, items(folders).size());
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Position getHeaderLayoutCount() is the first data row, because BaseQuickAdapter places
        // header views before the data.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(folders).getNextStartedActivity();
        assertEquals(FolderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The single folder row holds both songs, so its detail lists both titles.
        assertEquals("[Alpha, Bravo]", titles(start(detail)).toString());

        main.findViewById(R.id.iv_playpause).performClick();
        TestMedia.waitFor(() -> EffectSettings.getCurrentMusic() != null);
        Activity recent = open(main, R.id.rl_recent);
        // Only the song that play started is expected in recent, whichever of the two it was.
        assertEquals("[" + EffectSettings.getCurrentMusic().getTitle() + "]", titles(recent).toString());

        // The album id is the artist name's hashCode masked to its low 16 bits; the page must list
        // only Bravo, Bob's song.
        AlbumDetailActivity.launch(main, new Album("Bob".hashCode() & 0xffff, "Bob album", "Bob", 1));
        assertEquals("[Bravo]", titles(start(shadowOf(main).getNextStartedActivity())).toString());

        ArtistDetailActivity.launch(main, new Artist("Ann".hashCode() & 0xffff, "Ann", 1, 1));
        assertEquals("[Alpha]", titles(start(shadowOf(main).getNextStartedActivity())).toString());
    }

    @Test
    public void selectBarDeleteNeedsSelectionAndSystemApprovalEndsSelectMode() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        // The folder page is started directly with path and title extras; one song is enough for
        // start's wait on a non-empty list.
        Activity folder = start(new Intent(RuntimeEnvironment.getApplication(), FolderDetailActivity.class)
                .putExtra("folder_detail_path", "/sdcard/Music").putExtra("folder_detail_title", "Music"));
        folder.findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EffectSettings.isSelectMode());
        folder.findViewById(R.id.select_title_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Delete with nothing selected must show the please_select_track toast.
        assertEquals(folder.getString(R.string.please_select_track), ShadowToast.getTextOfLatestToast());

        EffectSettings.select((Music) items(folder).get(0), true);
        // After a song is selected, approval is simulated by delivering RESULT_OK for request code
        // 1026 directly, and select mode must then end.
        shadowOf(folder).callOnActivityResult(1026, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertFalse(EffectSettings.isSelectMode());
    }

    @Test
    public void pickerAddsTappedSongToPlaylist() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Bob", 200_000);
        Activity main = TestMedia.startMain();
        long playlist = MusicUiUtils.createPlaylist(main, "Mix");
        SelectTrackAddToPlaylistActivity.launch(main, playlist, "Mix");
        Activity picker = start(shadowOf(main).getNextStartedActivity());
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Taps the first data row and then confirm; the playlist must hold exactly one id and the
        // picker must be finishing.
        list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        picker.findViewById(R.id.comfirm_add_track).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, MusicUiUtils.getPlaylistMusicIds(main, playlist).length);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void playlistDetailRemoveDialogCancelsOrTakesTheSongOut() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Bob", 200_000);
        MainActivity main = (MainActivity) TestMedia.startMain();
        long mix = MusicUiUtils.createPlaylist(main, "Mix");
        MusicUiUtils.addMusicToPlaylist(main, MusicUiUtils.queryAllMusic(main), mix);
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        PlaybackController library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Page 1 of the library pager must become a PlaylistFragment, and the test waits for its
        // view to be created before reading its list.
        library.viewPager.setCurrentItem(1);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof PlaylistFragment && library.getCurrentFragment().getView() != null);
        RecyclerView playlists = library.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // LibraryPageTest.row finds the playlist's row by name once it has been bound.
        TestMedia.waitFor(() -> LibraryPageTest.row(playlists, "Mix") != null);
        LibraryPageTest.row(playlists, "Mix").performClick();
        Activity detail = start(shadowOf(main).getNextStartedActivity());
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Both answers run on the same detail page in turn: NEGATIVE must leave both songs, then
        // POSITIVE must take the picked one out, leaving 1 of 2.
        for (DialogAction answer : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            list.findViewById(R.id.select).performClick();
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            detail.findViewById(R.id.select_title_remove).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(answer == DialogAction.NEGATIVE ? 2 : 1, MusicUiUtils.getPlaylistMusicIds(main, mix).length);
        }
    }

    @Test
    public void aSongTakenOutOnTheFavoritesPageLeavesTheHomeCount() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Bob", 200_000);
        Activity main = TestMedia.startMain();
        TestMedia.waitFor(() -> MusicUiUtils.getFavoritePlaylistId(main) >= 0);
        MusicUiUtils.addMusicToPlaylist(main, MusicUiUtils.queryAllMusic(main), MusicUiUtils.getFavoritePlaylistId(main));
        Activity favorites = open(main, R.id.rl_favorite);
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        list.findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        favorites.findViewById(R.id.select_title_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count awaited is the one on the main screen, not on the favourites page, so the
        // removal must reach MainActivity while the favourites page is in front.
        android.widget.TextView count = main.findViewById(R.id.tv_favorite_track_number);
        TestMedia.waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());
    }

    private static Activity open(Activity main, int row) throws Exception {
        main.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return start(shadowOf(main).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        // visible() attaches the window so views can be clicked; because the wait needs at least
        // one item, start cannot be used for a page whose list stays empty.
        Activity activity = Robolectric.buildActivity(TestMedia.activityClass(intent), intent).setup().visible().get();
        TestMedia.waitFor(() -> !items(activity).isEmpty());
        return activity;
    }

    private static List<?> items(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A page without a recyclerView, or whose adapter is not a BaseQuickAdapter, counts as
        // empty.
        if (list == null || !(list.getAdapter() instanceof BaseQuickAdapter)) return Collections.emptyList();
        // A fixed 1080 by 1920 measure and layout makes the RecyclerView bind view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Entries that are not Music are skipped, so only song titles are compared.
        for (Object o : items(activity)) if (o instanceof Music) titles.add(((Music) o).getTitle());
        Collections.sort(titles);
        return titles;
    }
}
