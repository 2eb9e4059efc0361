/*
 * Shows an album's songs in a multi-select screen. launch passes the album in the intent, and
 * onCreate adds the album fragment once. The select bar is found lazily and wired to the shared
 * listener. notifyArtworkUpdate saves a changed cover and broadcasts so the lists, the player page
 * and the widget redraw it.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Album;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.PlayerSettings;
import app.playlist.AlbumTrackFragment;
import app.playlist.FragmentNavigator;
import fenvaro.music.player.widget.DeepSelectTitle;
import musicplayer.online.R;

/**
 * An album's songs: hosts AlbumTrackFragment (which draws its own title bar) in R.id.fragment2,
 * with the select bar and the select, sort and delete actions of MultipleActivity.
 */
public class AlbumDetailActivity extends MultipleActivity {
    public static final String EXTRA_ALBUM = "album";
    private DeepSelectTitle selectTitle;

    public static void launch(Activity activity, Album album) {
        // A null activity or album opens nothing.
        if (activity == null || album == null) return;
        activity.startActivity(new Intent(activity, AlbumDetailActivity.class).putExtra(EXTRA_ALBUM, album));
    }

    public static void start(Activity activity, Album album) {
        launch(activity, album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        listenForSelection();
        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentNavigator.showAlbumFragment(this, null, (Album) getIntent().getSerializableExtra(EXTRA_ALBUM), false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with listenForSelection in onCreate, so listening lasts exactly the activity's
        // lifetime.
        stopListeningForSelection();
        super.onDestroy();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Null if no fragment with that tag is attached.
        return getSupportFragmentManager().findFragmentByTag(AlbumTrackFragment.TAG);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return selectTitle;
    }

    @Override
    protected void prepareSelectTitle() {
        // The bar is looked up and wired once, then cached; later calls leave it untouched.
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            selectTitle.setAddStatusHeight(true);
            selectTitle.setSelectTitleOnClickListener(selectBarListener());
        }
    }

    /** The artwork of a song of this album changed: the lists, the player page and the widget redraw it. */
    public void notifyArtworkUpdate(String path, int type, long id, int position) {
        new PlayerSettings(this).saveArtwork(AppConstants.getArtworkType(type), id, path);
        // Types 0 and 1 get no type-specific broadcast. Any other type, such as 2, also sends
        // getArtworkAction(2) with the row position.
        if (type != 0 && type != 1) {
            sendBroadcast(new Intent(AppConstants.getArtworkAction(type)).putExtra("artwork_position", position));
        }
        sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify"));
        sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify"));
        // Only when the id matches the current track do the player page and the widget refresh.
        // Type 2 for the playing song sends five broadcasts in all; type 0 for another song sends
        // two.
        if (EffectSettings.getCurrentTrack() != null && id == EffectSettings.getCurrentTrack().getId()) {
            sendBroadcast(new Intent("musicplayer.online.artwork_update_page"));
            sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, back calls refreshAdapter(0) and the screen stays open; back closes the
        // screen only outside select mode.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        super.onBackPressed();
    }
}
