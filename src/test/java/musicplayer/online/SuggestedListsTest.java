/*
 * Tests the playlists page's suggestion cards and a folder's song list against a fake MediaStore.
 * openPlaylists seeds eight songs through TestMedia and registers a provider subclass that answers
 * artist URIs by grouping songs. It then starts the main screen, plays one song a given number of
 * times and switches the library pager to the playlists page. open taps a card and builds the
 * activity the tap requested, because Robolectric only records started intents. It returns that
 * activity's song titles in list order. The tests compare those orders.
 */
package musicplayer.online;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.data.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.bottomsheet.BottomOption;
import app.playlist.PlaybackController;
import app.playlist.PlaylistFragment;
import fenvaro.music.player.activity.ArtistDetailActivity;
import fenvaro.music.player.activity.FolderDetailActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.widget.bottomsheet.SongOptionSheet;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlists page's cards Last added, Most played and Top artist; a detail screen's song list. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedListsTest {
    /** MediaStore's artists, grouped from its songs. */
    public static class Provider extends TestMedia.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().get(2).equals("artists")) {
                return super.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"artist_id", "artist",
                        "COUNT(DISTINCT album_id)", "COUNT(*)"}, "1 GROUP BY artist_id", null, null);
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    private static final String[] TITLES = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel"};
    /**
     * Set by openPlaylists; open reads started intents from it, so open must run after
     * openPlaylists.
     */
    private MainActivity main;

    /** Eight songs (Bravo by Cid, the rest by Ann); the song list plays row first, the player then goes next plays-1 times. */
    private View openPlaylists(int first, int plays) throws Exception {
        TestMedia.install();
        Robolectric.setupContentProvider(Provider.class, "media");
        // Bravo is the only song by Cid. The seven songs by Ann share one artist_id and one
        // album_id, so the grouped artists query gives two rows: Ann with 7 tracks and Cid with 1.
        for (String title : TITLES) TestMedia.addSong(title, title.equals("Bravo") ? "Cid" : "Ann", 180_000);
        main = (MainActivity) TestMedia.startMain();
        // Idling commits the fragment change the tap made before the fragment is looked up.
        main.findViewById(R.id.rl_library).performClick();
        ShadowLooper.idleMainLooper();
        PlaybackController library = (PlaybackController) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof app.playlist.TrackListFragment
                && ((app.playlist.TrackListFragment) library.getCurrentFragment()).adapter.getData().size() == 8);
        RecyclerView songs = library.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // Adapter position 0 holds a row ahead of the songs, so song index first sits at position
        // first + 1. For example, first 1 taps Bravo.
        songs.findViewHolderForAdapterPosition(first + 1).itemView.performClick();
        // The tap counts as the first play, so plays 1 calls playNext no times and plays 9 calls
        // it eight times after the tapped song.
        for (int i = 1; i < plays; i++) EffectSettings.playNext();
        // Page 1 of the library pager must become the PlaylistFragment. The wait also needs the
        // Last added card's view to exist before the page is returned.
        library.viewPager.setCurrentItem(1);
        TestMedia.waitFor(() -> library.getCurrentFragment() instanceof PlaylistFragment
                && library.getCurrentFragment().getView().findViewById(R.id.layout_last_added) != null);
        return library.getCurrentFragment().getView();
    }

    /** Taps a card and lists the titles on the song page it opens. */
    private List<String> open(View page, int card) throws Exception {
        page.findViewById(card).performClick();
        // Takes, and so removes, the intent the card tap recorded. The activity is then built by
        // hand; visible() attaches its window.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity listenTime = Robolectric.buildActivity(TestMedia.activityClass(intent), intent).setup().visible().get();
        RecyclerView list = listenTime.findViewById(R.id.recyclerView);
        // waitFor never fails by itself. If the list does not load within about 5 s, the title
        // comparison that follows reports it.
        TestMedia.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<String> titles = new ArrayList<>();
        // getData holds only the songs, not the row ahead of them, so the titles come out in list
        // order.
        for (Object song : ((TrackAdapter) list.getAdapter()).getData()) titles.add(((Music) song).getTitle());
        return titles;
    }

    @Test
    public void lastAddedListsTheWholeLibraryNewestFirst() throws Exception {
        View page = openPlaylists(0, 1);
        TextView count = page.findViewById(R.id.tv_last_added_count);
        // The count text starts with the number and a space. The assert repeats the wait's
        // condition because a timed-out wait returns silently.
        TestMedia.waitFor(() -> count.getText().toString().startsWith("8 "));
        assertTrue(count.getText().toString().startsWith("8 "));
        assertEquals("[Hotel, Golf, Foxtrot, Echo, Delta, Charlie, Bravo, Alpha]", open(page, R.id.layout_last_added).toString());
    }

    @Test
    public void mostPlayedListsTheSevenMostPlayed() throws Exception {
        // Alpha is played and then the player steps next eight times. The card is expected to hold
        // seven titles with Alpha first.
        View page = openPlaylists(0, 9);
        assertEquals("[Alpha, Hotel, Golf, Foxtrot, Echo, Delta, Charlie]", open(page, R.id.ll_most_time).toString());
    }

    @Test
    public void topArtistOpensTheMostListenedArtist() throws Exception {
        // Only Bravo, Cid's single song, is played, while Ann has seven tracks. The card must
        // therefore pick the artist by listening, not by track count.
        View page = openPlaylists(1, 1);
        page.findViewById(R.id.layout_top_artist).performClick();
        // peek does not remove the intent, so the wait cannot swallow the intent read on the next
        // line.
        TestMedia.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent artist = shadowOf(main).getNextStartedActivity();
        assertEquals("Cid", ((Artist) artist.getSerializableExtra(ArtistDetailActivity.EXTRA_ARTIST)).getTitle());
    }

    @Test
    public void folderDetailSortsItsSongsAndOpensTheSongSheet() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Ann", 180_000);
        // /sdcard/Music is the folder where addSong puts every song file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailActivity.class)
                .putExtra("folder_detail_path", "/sdcard/Music").putExtra("folder_detail_title", "Music");
        Activity folder = Robolectric.buildActivity(FolderDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = folder.findViewById(R.id.recyclerView);
        // Three items for two songs: one row ahead of the songs carries the sort control tapped
        // next.
        TestMedia.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sort).performClick();
        ((SortOptionSheet) ShadowDialog.getLatestDialog()).onOptionSelected(new BottomOption("", 0), 1);
        TestMedia.waitFor(() -> "Bravo".equals(((Music) ((TrackAdapter) list.getAdapter()).getData().get(0)).getTitle()));
        assertEquals("Bravo", ((Music) ((TrackAdapter) list.getAdapter()).getData().get(0)).getTitle());

        // Position 1 is the first song row after the sort row. Its menu button must leave a
        // SongOptionSheet as the latest dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.popup_menu).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SongOptionSheet);
    }
}
