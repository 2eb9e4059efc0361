/*
 * Hosts one playlist's track list. onCreate reads the playlist id, name, track ids and display
 * flags from the launching intent, sets up the window, views, banner, title bar and search view,
 * registers a receiver, and last shows a playlist fragment built from those extras. Title-bar taps
 * and taps on a lazily built selection bar go to inherited select-mode, sort, delete and
 * add-to-playlist methods. The receiver keeps the selection bar in step with broadcasts from the
 * list, and sendArtworkUpdate saves a chosen artwork and broadcasts refresh intents. onDestroy
 * releases the title bar and unregisters the receiver.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import callback.ListCallback;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.UiVisibilityHelper;

import app.playlist.FragmentIds;
import app.playlist.FragmentNavigator;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;

import lj.SystemBarHelper;

import musicplayer.online.R;

public class PlaylistDetailActivity extends MultipleActivity implements
        PlayDismissListener, ListCallback {
    /**
     * Public, and set to null after release in onDestroy, so any code that runs after destruction
     * has to check it for null.
     */
    public DeepMusicTitle titleBar;
    private View underlineView;
    private ImageView backgroundImage;
    private RelativeLayout bottomControl;
    private MaterialSearchView searchView;

    /**
     * Stays null until prepareSelectTitle first runs on a select-UI broadcast, so getSelectTitle
     * can return null before then.
     */
    private DeepSelectTitle selectTitle;
    /**
     * Registered in onCreate and unregistered in onDestroy; the field is how onDestroy knows there
     * is something to unregister.
     */
    private SelectionReceiver receiver;

    /**
     * The -1 only lasts until onCreate: readIntentExtras overwrites it, with 0 when the intent has
     * no playlist_id.
     */
    private long playlistId2 = -1;
    private String playlistName;
    /**
     * Its length becomes the track count of the Playlist built in openPlaylistFragment, so the
     * launching intent has to carry this array.
     */
    private long[] musicIds;
    private boolean showFragmentTitle = true;
    private boolean playlistAnimation;
    private boolean addToBackStack = true;

    /**
     * -1 means nothing is pending; resetPendingArtwork puts the track id and the index back to -1
     * after an artwork update.
     */
    private long pendingTrackId = -1;
    private int pendingPosition = -1;
    private int pendingIndex = -1;

    private void closeActivity() {
        this.finish();
    }

    private void resetPendingArtwork() {
        pendingTrackId = -1;
        pendingIndex = -1;
    }

    /**
     * Builds the selection bar on first use through prepareSelectTitle, then hands both flags to
     * it.
     */
    private void updateSelectTitle(boolean display, boolean playlistDetail) {
        prepareSelectTitle();
        if (selectTitle != null) {
            selectTitle.update(display, playlistDetail);
        }
    }

    /**
     * Missing extras fall back to defaults: id 0, back stack on, animation off, fragment title
     * shown. The name and id array stay null when absent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        playlistId2 = intent.getLongExtra("playlist_id", 0);
        playlistName = intent.getStringExtra("playlist_name");
        musicIds = intent.getLongArrayExtra("playlist_musicIds");
        addToBackStack = intent.getBooleanExtra("add_to_back_stack", true);
        playlistAnimation = intent.getBooleanExtra("playlist_animation", false);
        showFragmentTitle = intent.getBooleanExtra("show_fragment_title", true);
    }

    /**
     * Looks up ad_layout, so the content view has to be set first; onCreate calls this after
     * initViews.
     */
    private void initAd() {
        BannerAdManager.getInstance().createAlternatingBanner(this,
                findViewById(R.id.ad_layout));
    }

    /**
     * Needs searchView, which initViews assigns.
     */
    private void enableSearchView() {
        searchView.setEllipsize(true);
    }

    /**
     * Wraps the intent extras in a Playlist whose count is musicIds.length (three ids give a count
     * of 3) and passes the three display flags read in readIntentExtras.
     */
    private void openPlaylistFragment() {
        FragmentNavigator.showPlaylistFragment(this, null,
                new Playlist(playlistId2, playlistName, musicIds.length, false, musicIds),
                addToBackStack, playlistAnimation, showFragmentTitle);
    }

    /**
     * Listens for the select-count, select-UI and playlist-fragment actions. The three-argument
     * form with RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions use
     * the two-argument form.
     */
    private void registerSelectionReceiver() {
        receiver = new SelectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.select_track_to_updata_ui");
        filter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Inflates the layout and caches its views; every later step in onCreate relies on these
     * fields.
     */
    private void initViews() {
        setContentView(R.layout.activity_folder_detail);
        titleBar = findViewById(R.id.defualt_title);
        underlineView = findViewById(R.id.underline);
        backgroundImage = findViewById(R.id.ivmianbg);
        bottomControl = findViewById(R.id.bottom_control);
        searchView = findViewById(R.id.search_view);
    }

    /**
     * Empty body: clicks on the selection bar itself trigger nothing beyond the listener being
     * present.
     */
    private static void onSelectTitleClick(View view) {
    }

    /**
     * The title bar's search action lands here, and the search view is opened through closeSearch,
     * which calls showSearch.
     */
    private void openSearch() {
        closeSearch();
    }

    private void closeSearch() {
        searchView.showSearch();
    }

    /**
     * Handles the select_track_to_updata_ui broadcast; a null intent or an intent without extras
     * changes nothing.
     */
    private void updateSelectUi(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Missing keys read as false.
            boolean display = bundle.getBoolean("disPlaySelectTitle");
            boolean playlistDetail = bundle.getBoolean("isPlaylistDetail");
            // The inherited playlistId is reset to 0 and filled only for a playlist detail:
            // isPlaylistDetail false with currentPlaylistId 7 leaves it at 0.
            playlistId = 0;
            if (playlistDetail) {
                playlistId = bundle.getLong("currentPlaylistId");
            }
            updateSelectTitle(display, playlistDetail);
        }
    }

    /**
     * Only the bottom padding changes; left, top and right are read back from the view, and
     * nothing happens while bottomControl is null.
     */
    private void applyBottomPadding(int padding) {
        if (bottomControl != null)
            bottomControl.setPadding(bottomControl.getPaddingLeft(), bottomControl.getPaddingTop(),
                    bottomControl.getPaddingRight(), padding);
    }

    /**
     * Uses playlistName, so readIntentExtras must run before this in onCreate.
     */
    private void setupTitleBar() {
        titleBar.setHomeIcon(false);
        titleBar.setMutilIcon(true);
        titleBar.setSearchIcon(false);
        titleBar.setPosition(10);
        titleBar.setMenuIcon(true);
        titleBar.setTitleBackgroundColor(AppContext.getColor(R.color.library_title_backgroud_color));
        titleBar.setExtraIcons(true, true);
        titleBar.setTitleText(playlistName);
        titleBar.setUpToolbarGift(this);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Each override calls super first, then an inherited method. The eight sort options map in
     * order to sortTracks 0 to 7: First gives 0, Fourth gives 3, Eighth gives 7.
     */
    private void setupTitleListener() {
        searchView.setPlayDismissListener(this);
        titleBar.setTitleOnClickListener(new SelectTitleListener() {
            @Override
            public void onEnterSelectMode() {
                super.onEnterSelectMode();
                enterSelectMode();
            }

            @Override
            public void onSearchClick() {
                super.onSearchClick();
                openSearch();
            }

            @Override
            public void onBackClick() {
                super.onBackClick();
                closeActivity();
            }

            @Override
            public void onExitSelectMode() {
                super.onExitSelectMode();
                exitSelectMode();
            }

            @Override
            public void onCancelSelect() {
                super.onCancelSelect();
                // Passes select-all false and size 0, the same values a select_track_to_updata_num
                // broadcast carries for an empty selection.
                refreshAdapter(0);
                updateSelectedTitle(false, 0);
            }

            @Override
            public void onSortOptionSixth() {
                super.onSortOptionSixth();
                sortTracks(5);
            }

            @Override
            public void onSortOptionSeventh() {
                super.onSortOptionSeventh();
                sortTracks(6);
            }

            @Override
            public void onSortOptionFourth() {
                super.onSortOptionFourth();
                sortTracks(3);
            }

            @Override
            public void onSortOptionEighth() {
                super.onSortOptionEighth();
                sortTracks(7);
            }

            @Override
            public void onSortOptionThird() {
                super.onSortOptionThird();
                sortTracks(2);
            }

            @Override
            public void onSortOptionFifth() {
                super.onSortOptionFifth();
                sortTracks(4);
            }

            @Override
            public void onSortOptionFirst() {
                super.onSortOptionFirst();
                sortTracks(0);
            }

            @Override
            public void onSortOptionSecond() {
                super.onSortOptionSecond();
                sortTracks(1);
            }
        });
    }

    /**
     * Runs before setContentView in onCreate. The stable full-screen layout and translucent
     * navigation are applied only when the navigation bar both exists and is shown.
     */
    private void setupWindowFlags() {
        if (BaseApplication.hasNavigationBar && BaseApplication.isNavigationBarShown) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = 1;
                getWindow().setAttributes(lp);
            }
        }
        // setSystemUiVisibility replaces the whole flag value, so on the light theme this
        // overwrites the layout flags set in the branch above instead of adding to them.
        if (BaseApplication.currentTheme == BaseApplication.lightTheme) {
            // light status and navigation bars over a full-screen layout
            getWindow().getDecorView().setSystemUiVisibility(9232);
        }
        SystemBarHelper.setup(this);
    }

    /**
     * Saves the artwork for the track under the type's key, then broadcasts so lists, pages and
     * widgets reload it.
     */
    public void sendArtworkUpdate(String uri, int type, long trackId, int position) {
        new PlayerSettings(this).saveArtwork(AppConstants.getArtworkType(type), trackId, uri);

        // Types 0 and 1 skip the per-type broadcast; type 2, for example, sends the action from
        // getArtworkAction(2) with artwork_position set to position.
        if (type != 0 && type != 1) {
            Intent recentIntent = new Intent(AppConstants.getArtworkAction(type));
            recentIntent.putExtra("artwork_position", position);
            sendBroadcast(recentIntent);
        }

        // These two notifications go out for every type.
        sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify"));
        sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify"));

        // The page and widget broadcasts follow only when the changed track is the one
        // EffectSettings reports as current; with no current track they are skipped.
        if (EffectSettings.getCurrentMusic() != null && trackId == EffectSettings.getCurrentMusic().getId()) {
            sendBroadcast(new Intent("musicplayer.online.artwork_update_page"));
            sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
        resetPendingArtwork();
    }

    /**
     * Required by PlayDismissListener; this activity does nothing when the search view reports a
     * dismiss.
     */
    @Override
    public void onPlayDismiss() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: leave select mode, pop a fragment back-stack entry, close
        // an open search, and only then finish. With no back-stack entry and search open, one
        // press closes search and a second finishes.
        boolean back = EffectSettings.isSelectMode();
        if (back) {
            refreshAdapter(0);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                if (searchView != null && searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    closeActivity();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras before the title bar and fragment that use them, window flags
        // before setContentView, views before the banner and search view, and the receiver before
        // the fragment that sends to it.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupWindowFlags();
        initViews();
        initAd();
        enableSearchView();
        setupTitleBar();
        setupTitleListener();
        registerSelectionReceiver();
        openPlaylistFragment();
    }

    @Override
    protected void onDestroy() {
        // The title bar is released and the receiver unregistered here; nulling the receiver keeps
        // a second call from unregistering it again.
        super.onDestroy();
        if (searchView != null) {
            searchView = null;
        }

        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        // A new listener is handed to UiVisibilityHelper on every resume. A reported visibility of
        // 1 pads the bottom controls by the navigation bar height; any other value pads them by 5
        // dp converted to pixels.
        super.onResume();
        UiVisibilityHelper.register(this, new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 1) {
                    applyBottomPadding(BaseApplication.navigationBarHeight);
                } else {
                    applyBottomPadding(AppContext.dpToPx(5));
                }
            }
        });
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns null until a fragment tagged FragmentIds.TAG has been added.
        return getSupportFragmentManager().findFragmentByTag(FragmentIds.TAG);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return selectTitle;
    }


    /**
     * Only a true flag saves and broadcasts; false changes nothing.
     */
    @Override
    public void onArtworkSelected(boolean flag, long trackId, String uri, int type, int position) {
        if (flag) {
            sendArtworkUpdate(uri, type, trackId, position);
        }
    }


    /**
     * Inner class, so it calls this activity's methods and reads its inherited hasPendingRequest
     * directly.
     */
    private class SelectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                    updateSelectUi(intent);
                } else if (action.equals("musicplayer.online.select_track_to_updata_num")) {
                    // Missing extras give select-all false and size 0.
                    boolean flag = intent.getBooleanExtra("isClickTitleToSelectAll", false);
                    int listSize = intent.getIntExtra("listSize", 0);
                    updateSelectedTitle(flag, listSize);
                } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action") && hasPendingRequest) {
                    refreshAdapter(0);
                    hasPendingRequest = false;
                }
            }
        }
    }

    /**
     * Finds and wires the selection bar once; the null check keeps later calls from adding
     * listeners again.
     */
    @Override
    protected void prepareSelectTitle() {
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            // Any click listener makes the view clickable, so taps on the bar are taken by it even
            // though the handler is empty.
            selectTitle.setOnClickListener(view -> PlaylistDetailActivity.onSelectTitleClick(view));
            selectTitle.setAddStatusHeight(true);
            SelectTitleListener selectTitleListener = new SelectTitleListener() {

                // Refreshes with 0, the same call onBackPressed makes in select mode.
                @Override
                public void onBackClick() {
                    refreshAdapter(0);
                }

                @Override
                public void onClearClick() {
                    super.onClearClick();
                    clearSelectionIfEmpty();
                }

                @Override
                public void onAddToPlaylistClick() {
                    super.onAddToPlaylistClick();
                    startAddToPlaylist();
                }

                @Override
                public void onDeleteClick() {
                    super.onDeleteClick();
                    deleteSelectedTracks();
                }

                @Override
                public void onRemoveClick() {
                    super.onRemoveClick();
                    confirmRemoveTracks();
                }

                @Override
                public void onSelectAllClick() {
                    super.onSelectAllClick();
                    // Select all refreshes with 1, where cancel and back use 0.
                    refreshAdapter(1);
                }
            };
            selectTitle.setSelectTitleOnClickListener(selectTitleListener);
        }
    }
}
