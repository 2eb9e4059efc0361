package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvaro.music.base.data.entity.Artist;

import musicplayer.online.R;

/** An artist: hosts TrackListHost (its songs and albums in a pager) in R.id.fragment2. */
public class ArtistDetailActivity extends AnimationActivity {
    public static final String EXTRA_ARTIST = "artist";

    public static void launch(Activity activity, Artist artist) {
        if (activity == null || artist == null) return;
        activity.startActivity(new Intent(activity, ArtistDetailActivity.class).putExtra(EXTRA_ARTIST, artist));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_detail);
    }
}
