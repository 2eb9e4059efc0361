/*
 * Shows an artist page in a multi-select screen built like the album screen and reusing its
 * layout. launch passes the artist, onCreate adds the artist fragment once, and the select bar is
 * set up lazily.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Artist;

import ads.banner.EffectSettings;
import app.playlist.FragmentNavigator;
import fenvaro.music.player.widget.DeepSelectTitle;
import musicplayer.online.R;

/**
 * An artist: hosts TrackListHost (its songs and albums in a pager, with its own title bar) in
 * R.id.fragment2, with the select bar and the actions of MultipleActivity.
 */
public class ArtistDetailActivity extends MultipleActivity {
    public static final String EXTRA_ARTIST = "artist";
    private DeepSelectTitle selectTitle;

    public static void launch(Activity activity, Artist artist) {
        if (activity == null || artist == null) return;
        activity.startActivity(new Intent(activity, ArtistDetailActivity.class).putExtra(EXTRA_ARTIST, artist));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        listenForSelection();
        // Skipped after recreation, because the fragment manager has already restored the
        // fragment.
        if (savedInstanceState == null) {
            FragmentNavigator.showArtistFragment(this, (Artist) getIntent().getSerializableExtra(EXTRA_ARTIST));
        }
    }

    @Override
    protected void onDestroy() {
        stopListeningForSelection();
        super.onDestroy();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Looked up by container rather than by tag, so whichever fragment occupies fragment2 is
        // returned, or null if none does.
        return getSupportFragmentManager().findFragmentById(R.id.fragment2);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return selectTitle;
    }

    @Override
    protected void prepareSelectTitle() {
        // The bar is found and wired only once; later calls keep the cached view.
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            selectTitle.setAddStatusHeight(true);
            selectTitle.setSelectTitleOnClickListener(selectBarListener());
        }
    }

    @Override
    public void onBackPressed() {
        // Select mode consumes back and calls refreshAdapter(0) instead of closing the screen.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        super.onBackPressed();
    }
}
