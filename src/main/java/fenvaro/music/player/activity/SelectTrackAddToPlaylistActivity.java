/*
 * Hosts AddToPlaylistFragment for the playlist whose id and name arrive in the launch intent.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.playlist.AddToPlaylistFragment;
import musicplayer.online.R;

/** Picks library songs to add to one playlist: hosts AddToPlaylistFragment, which finishes it. */
public class SelectTrackAddToPlaylistActivity extends AppCompatActivity {

    /**
     * The id and name travel as the extras playlist_id and playlist_name, read back in onCreate.
     */
    public static void launch(Activity activity, long playlistId, String playlistName) {
        activity.startActivity(new Intent(activity, SelectTrackAddToPlaylistActivity.class)
                .putExtra("playlist_id", playlistId).putExtra("playlist_name", playlistName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Added only on first creation, since the fragment manager restores it after recreation; a
        // missing id arrives as 0.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment2, AddToPlaylistFragment.newInstance(
                    getIntent().getLongExtra("playlist_id", 0), getIntent().getStringExtra("playlist_name"))).commit();
        }
    }
}
