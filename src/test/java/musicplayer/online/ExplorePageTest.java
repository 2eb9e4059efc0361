/*
 * Opens the explore page of MainActivity against the server started by MusicServiceStub and checks
 * what its sections show and play. openExplore points CooService at that server, marks the active
 * network as having validated internet access, starts the main screen, shows page 0, and waits
 * until the first section's horizontal row has cards. row and title then read a section's inner
 * list and the song titles inside a card. The tests cover the rankings row, a playlist card's play
 * button, and the genre kept on a played song.
 */
package musicplayer.online;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib_aimusic_data.api.CooService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ads.banner.EffectSettings;
import app.music.section.PlaylistAdapter2;
import fenvaro.music.player.activity.MainActivity;
import stubserver.MusicServiceStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The explore page (the main screen's page 0) with the songs server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExplorePageTest {
    /** The explore page's rows, once its sections have loaded. */
    private RecyclerView openExplore() throws Exception {
        CooService.setBaseUrl(MusicServiceStub.start().getServer().getBaseUrl());
        // The capabilities are set on the active network before startMain, so they are in place
        // when the page first loads its sections.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        TestMedia.install();
        MainActivity main = (MainActivity) TestMedia.startMain();
        main.showPage(0);
        ShadowLooper.idleMainLooper();
        RecyclerView sections = main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.recyclerView);
        // Ready only when a section is laid out and its inner row holds at least one card, so
        // tests can use row 0 straight away.
        TestMedia.waitFor(() -> sections.getChildCount() > 0 && row(sections, 0).getChildCount() > 0);
        return sections;
    }

    private static RecyclerView row(RecyclerView sections, int index) {
        return sections.getChildAt(index).findViewById(R.id.recyclerHorizontal);
    }

    /**
     * song is a view id such as R.id.ranking_list_1, not an index; the lookup goes through that
     * view to its tv_title.
     */
    private static String title(View card, int song) {
        return ((TextView) card.findViewById(song).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void rankingsRowShowsThreeSongsPerChart() throws Exception {
        RecyclerView sections = openExplore();
        // Scrolled on each try: the list can be empty for a moment, and a layout then drops a pending scroll.
        TestMedia.waitFor(() -> {
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            return sections.getChildCount() > 0 && row(sections, sections.getChildCount() - 1).getChildCount() > 0;
        });
        View sectionRow = sections.getChildAt(sections.getChildCount() - 1);
        assertEquals("Rankings", ((TextView) sectionRow.findViewById(R.id.tvTitle)).getText().toString());
        View trending = row(sections, sections.getChildCount() - 1).getChildAt(0);
        // The three titles of the last section's first card are read in the order ranking_list_1
        // to 3 and joined into one string for a single comparison.
        assertEquals("Golden Hour, Neon Skyline, Iron Pulse", title(trending, R.id.ranking_list_1) + ", "
                + title(trending, R.id.ranking_list_2) + ", " + title(trending, R.id.ranking_list_3));
    }

    @Test
    public void aPlaylistCardsPlayButtonPlaysItsSongs() throws Exception {
        RecyclerView sections = openExplore();
        int i = 0;
        while (!(row(sections, i).getAdapter() instanceof PlaylistAdapter2)) i++;
        View card = row(sections, i).getChildAt(0);
        View play = card.findViewById(R.id.rl_play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The server's songs play (their media is known to the player).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        play.performClick();
        TestMedia.waitFor(() -> EffectSettings.isPlaying() && card.findViewById(R.id.effectView).getVisibility() == View.VISIBLE);
        // The first card is the Pop playlist; its songs are queued from its first.
        assertEquals("Golden Hour", EffectSettings.getCurrentMusic().getTitle());
        // The card shows the playing state: the equaliser instead of its play icon.
        assertEquals(View.VISIBLE, card.findViewById(R.id.effectView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.iv_play_icon).getVisibility());
    }

    @Test
    public void aPlayedOnlineSongKeepsItsGenre() throws Exception {
        RecyclerView sections = openExplore();
        // Clicks the second card of the first row; the expected title and genre are those the
        // server gives for that card.
        row(sections, 0).getChildAt(1).performClick();
        TestMedia.waitFor(() -> EffectSettings.getCurrentMusic() != null);
        assertEquals("Low Tide", EffectSettings.getCurrentMusic().getTitle());
        assertEquals("Electronic", EffectSettings.getCurrentMusic().getGenre());
    }
}
