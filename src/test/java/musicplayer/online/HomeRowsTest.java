/*
 * Adds three songs through TestMedia, starts MainActivity and follows its home counters. The
 * library count must reach 3. The recent count goes from 0 to 1 after play is pressed. The
 * favourites count reaches 1 after the playing song is added to the favourites playlist and a
 * broadcast is sent. The test ends by creating a playlist from the create dialog and finding it by
 * name. Counts are read as text and waited for, because they are filled in after startMain
 * returns.
 */
package musicplayer.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import ads.banner.EffectSettings;
import fenvaro.music.player.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home rows count the songs in MediaStore, the played and the favourite ones; a playlist is created. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    @Test
    public void rowsCountMediaStoreSongsAndCreatePlaylist() throws Exception {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        TestMedia.addSong("Bravo", "Bob", 200_000);
        TestMedia.addSong("Charlie", "Cid", 220_000);
        MainActivity main = (MainActivity) TestMedia.startMain();
        TextView library = main.findViewById(R.id.tv_library_track_number);
        TextView recent = main.findViewById(R.id.tv_recently_track_number);
        TextView favorite = main.findViewById(R.id.tv_favorite_track_number);
        TestMedia.waitFor(() -> "3".equals(library.getText().toString()));
        assertEquals("3", library.getText().toString());
        assertEquals("0", recent.getText().toString());

        main.findViewById(R.id.iv_playpause).performClick();
        TestMedia.waitFor(() -> "1".equals(recent.getText().toString()));
        assertEquals("1", recent.getText().toString());

        // Waits for a non-negative favourites playlist id before using it as the target of the
        // insert.
        TestMedia.waitFor(() -> MusicUiUtils.getFavoritePlaylistId(main) >= 0);
        Music playing = EffectSettings.getCurrentMusic();
        MusicUiUtils.addMusicToPlaylist(main, Collections.singletonList(playing), MusicUiUtils.getFavoritePlaylistId(main));
        // The broadcast with this action is sent by hand after the insert, and the counter is then
        // awaited until it reads 1.
        main.sendBroadcast(new Intent("musicplayer.online.main_favorite_number"));
        TestMedia.waitFor(() -> "1".equals(favorite.getText().toString()));
        assertEquals("1", favorite.getText().toString());

        main.findViewById(R.id.iv_create_playlist).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Road trip");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        boolean made = false;
        // Every playlist is scanned for the name, since the dialog returns no id; a name that
        // appears more than once would also pass.
        for (Playlist p : MusicUiUtils.getPlaylists(main)) made |= p.getName().equals("Road trip");
        assertTrue(made);
    }
}
