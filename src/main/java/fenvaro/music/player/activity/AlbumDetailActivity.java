package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvaro.music.base.data.entity.Album;

import musicplayer.online.R;

/** An album's songs: hosts AlbumTrackFragment (which draws its own title bar) in R.id.fragment2. */
public class AlbumDetailActivity extends AnimationActivity {
    public static final String EXTRA_ALBUM = "album";

    public static void launch(Activity activity, Album album) {
        if (activity == null || album == null) return;
        activity.startActivity(new Intent(activity, AlbumDetailActivity.class).putExtra(EXTRA_ALBUM, album));
    }

    public static void start(Activity activity, Album album) {
        launch(activity, album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_detail);
    }
}
