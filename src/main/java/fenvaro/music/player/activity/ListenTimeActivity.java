/*
 * Shows one track-list page chosen by the intent's "type" under a title bar with its extra icons
 * hidden. The page is added under a fixed tag so getCurrentFragment finds it again, also after
 * recreation, and MultipleActivity drives the select bar through getCurrentFragment,
 * getSelectTitle and prepareSelectTitle. Selection listening starts in onCreate and stops in
 * onDestroy before the base teardown.
 */
package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ads.banner.EffectSettings;
import app.ui.fragment.FragmentFactory;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;
import musicplayer.online.R;

/**
 * The listen-time lists (recently played, most played, last added): one app.ui.fragment.TrackListFragment
 * page for the intent's "type", with the select bar and the actions of MultipleActivity.
 */
public class ListenTimeActivity extends MultipleActivity {
    /**
     * Page types, also the values of the "type" extra; the other constants below are aliases of
     * these three values.
     */
    public static final int PAGE_LISTEN_HISTORY = 1;
    public static final int PAGE_MOST_PLAYED = 2;
    public static final int PAGE_LAST_ADDED = 3;
    public static final int RECENTLY_PLAYED = PAGE_LISTEN_HISTORY;
    public static final int MOST_PLAYED = PAGE_MOST_PLAYED;
    public static final int TYPE_RECENT_PLAY = PAGE_LISTEN_HISTORY;
    public static final int TYPE_MOST_TIME = PAGE_MOST_PLAYED;
    public static final int TYPE_LAST_ADDED = PAGE_LAST_ADDED;
    private static final String TAG = "listen_time";
    private DeepSelectTitle selectTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Without a type the listen-history page is shown.
        int type = getIntent().getIntExtra("type", PAGE_LISTEN_HISTORY);
        DeepMusicTitle titleBar = findViewById(R.id.defualt_title);
        titleBar.setHomeIcon(false);
        titleBar.setMutilIcon(false);
        titleBar.setSearchIcon(false);
        titleBar.setMenuIcon(false);
        // Titles are indexed from 0 while types start at 1, so type 2 shows entry 1; type must lie
        // within 1 and the array's length.
        titleBar.setTitleText(getResources().getStringArray(R.array.listen_time_titles)[type - 1]);
        titleBar.setTitleOnClickListener(new SelectTitleListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        listenForSelection();
        // After recreation the page is restored under its tag, so it is added only on the first
        // creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment2, FragmentFactory.createPage(0, type), TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        stopListeningForSelection();
        super.onDestroy();
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return selectTitle;
    }

    @Override
    protected void prepareSelectTitle() {
        // Looked up once on first use; later calls reuse the same bar and listener.
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            selectTitle.setAddStatusHeight(true);
            selectTitle.setSelectTitleOnClickListener(selectBarListener());
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode back calls refreshAdapter(0) and stays on this screen instead of closing
        // it.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        super.onBackPressed();
    }
}
