/*
 * Hosts the favorites screen: onCreate sets window flags, binds views, shows a banner, configures
 * the title bar and its listeners, and registers a receiver before loading the favorite playlist
 * on a background executor and opening it as a playlist fragment. The receiver reacts to three
 * in-app actions: it switches the selection title bar, updates the selected count, or refreshes
 * the adapter once while the inherited hasPendingRequest flag is set. Back presses unwind in a
 * fixed order: selection mode, then the fragment back stack, then an open search, then finishing.
 * A chosen artwork is saved to PlayerSettings and announced through broadcasts, and onDestroy
 * unregisters the receiver that onCreate registered.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.UiVisibilityHelper;

import app.playlist.FragmentIds;
import app.playlist.FragmentNavigator;

import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;

import lj.SystemBarHelper;

import musicplayer.online.R;

public class FavoriteActivity extends MultipleActivity implements PlayDismissListener, callback.ListCallback {

    public DeepMusicTitle titleBar;
    private View underlineView;
    private ImageView backgroundImage;
    private RelativeLayout bottomControl;
    private MaterialSearchView searchView;

    private DeepSelectTitle selectTitle;
    private String titleText = "";
    /**
     * Holds the latest load task so a still-running one can be cancelled before another starts.
     */
    private FavoritePlaylistLoadTask playlistLoadTask;
    /**
     * Kept so onDestroy can unregister the same instance that registerSelectReceiver registered.
     */
    private FavoriteSelectReceiver selectTrackReceiver;
    /**
     * The three pending artwork fields use -1 to mean that no selection is waiting.
     */
    private long pendingArtworkId = -1;
    private int pendingArtworkType = -1;
    private int pendingArtworkPosition = -1;

    private void closeActivity() {
        finish();
    }

    /**
     * Puts id and position back to -1 once an artwork change has been handled; the type field
     * keeps its last value.
     */
    private void resetPendingArtwork() {
        pendingArtworkId = -1;
        pendingArtworkPosition = -1;
    }

    /**
     * prepareSelectTitle builds the selection title and its listener on first use, so later calls
     * only change its state.
     */
    private void updateSelectTitle(boolean displaySelectTitle, boolean isPlaylistDetail) {
        prepareSelectTitle();
        if (selectTitle != null) {
            selectTitle.setSelectState(displaySelectTitle, isPlaylistDetail);
        }
    }

    private void showAdBanner() {
        BannerAdManager.getInstance().createAlternatingBanner(this, findViewById(R.id.ad_layout));
    }

    /**
     * Also caches the favorites string in titleText; the visible title text is set separately in
     * setupTitleBar.
     */
    private void setupSearchView() {
        searchView.setEllipsize(true);
        titleText = getResources().getString(R.string.favorites);
    }

    /**
     * A null playlist, as when the favorite lookup finds nothing, leaves the screen without a
     * fragment.
     */
    private void openPlaylist(Playlist playlist) {
        if (playlist != null) {
            FragmentNavigator.showPlaylistFragment(this, null, playlist, false, false, false);
        }
    }

    /**
     * Empty, so playback updates cause no change on this screen.
     */
    @Override
    public void onPlaybackUpdate() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the FragmentActivity machinery can pass the result on to fragments
        // before MusicUiUtils handles it.
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In selection mode the press only calls refreshAdapter(0) and is consumed, so the
        // activity stays open.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        // Fragments on the back stack are popped before the search view or the activity are
        // considered.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // With an empty back stack, an open search is closed first; only a second press
            // finishes the activity.
            if (searchView != null && searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                closeActivity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before setContentView in initViews, and initViews must run
        // before any step that dereferences the views it binds.
        configureWindow();
        initViews();
        showAdBanner();
        setupSearchView();
        setupTitleBar();
        setupListeners();
        registerSelectReceiver();
        loadFavoritePlaylist();

    }

    /**
     * All three action strings share one receiver; the three-argument form with
     * RECEIVER_NOT_EXPORTED is used from API 33, and older devices use the plain two-argument
     * form.
     */
    private void registerSelectReceiver() {
        selectTrackReceiver = new FavoriteSelectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.select_track_to_updata_num");
        intentFilter.addAction("musicplayer.online.select_track_to_updata_ui");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(selectTrackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(selectTrackReceiver, intentFilter);
        }
    }

    private void initViews() {
        // setContentView has to come first, otherwise each findViewById below returns null.
        setContentView(R.layout.activity_favorite);
        titleBar = findViewById(R.id.defualt_title);
        underlineView = findViewById(R.id.underline);
        backgroundImage = findViewById(R.id.ivmianbg);
        bottomControl = findViewById(R.id.bottom_control);
        searchView = findViewById(R.id.search_view);
    }

    /**
     * Dispatches on the action string; a broadcast without an action is ignored.
     */
    private class FavoriteSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                    handleSelectTrackUpdate(intent);
                } else if (action.equals("musicplayer.online.select_track_to_updata_num")) {
                    // Missing extras read as false and 0, so a bare broadcast shows a count of
                    // zero.
                    boolean isClickTitleToSelectAll = intent.getBooleanExtra("isClickTitleToSelectAll", false);
                    int tracksSize = intent.getIntExtra("listSize", 0);
                    updateSelectedTitle(isClickTitleToSelectAll, tracksSize);
                } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")) {
                    // Refreshes only once per pending request: the flag is cleared after
                    // refreshAdapter(0), so repeated broadcasts do nothing until it is set again.
                    if (hasPendingRequest) {
                        refreshAdapter(0);
                        hasPendingRequest = false;
                    }
                }
            }
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns null when no fragment is attached under the FragmentIds.FAVORITE tag.
        return getSupportFragmentManager().findFragmentByTag(FragmentIds.FAVORITE);
    }

    /**
     * Empty handler; registering it makes the select title clickable, so taps on it are taken by
     * the view instead of reaching views beneath it.
     */
    private static void onSelectTitleClick(View view) {
    }

    private void onSearchClick() {
        openSearchView();
    }

    private void openSearchView() {
        searchView.showSearch();
    }

    private void handleSelectTrackUpdate(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Keys absent from the bundle read as false.
            final boolean disPlaySelectTitle = bundle.getBoolean("disPlaySelectTitle");
            final boolean isPlaylistDetail = bundle.getBoolean("isPlaylistDetail");
            // playlistId is reset to 0 on every broadcast and set only for a playlist detail, so
            // an old id never carries over; for example, a detail broadcast with id 42 sets 42,
            // and a later non-detail broadcast sets 0.
            playlistId = 0;
            if (isPlaylistDetail) {
                playlistId = bundle.getLong("currentPlaylistId");
            }
            updateSelectTitle(disPlaySelectTitle, isPlaylistDetail);
        }
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return selectTitle;
    }

    @Override
    public void onArtworkSelected(boolean selected, long id, String path, int type, int position) {
        // Only a selection is acted on; a deselection changes nothing.
        if (selected) {
            notifyArtworkChanged(path, type, id, position);
        }
    }

    private void notifyArtworkChanged(String path, int type, long id, int position) {
        PlayerSettings sharedPreferencesManager = new PlayerSettings(this);
        // Persists the artwork first, so receivers of the broadcasts below already find the new
        // value stored.
        sharedPreferencesManager.saveArtwork(AppConstants.getArtworkType(type), id, path);

        // Types 0 and 1 skip the type-specific broadcast; any other type gets the action from
        // AppConstants.getArtworkAction together with the list position.
        if (type != 0 && type != 1) {
            Intent intent = new Intent(AppConstants.getArtworkAction(type));
            intent.putExtra("artwork_position", position);
            sendBroadcast(intent);
        }
        // The track and recent list notifications are sent for every type.
        sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify"));
        sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify"));

        // The null check comes first so getCurrentTrack().getId() is never called on null; the
        // page and widget updates are sent only when the changed id is the current track's.
        if (EffectSettings.getCurrentTrack() != null && id == EffectSettings.getCurrentTrack().getId()) {
            sendBroadcast(new Intent("musicplayer.online.artwork_update_page"));
            sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }

        resetPendingArtwork();
    }

    /**
     * Changes only the bottom padding and keeps the other three sides as they are.
     */
    private void applyBottomPadding(int bottom) {
        if (bottomControl != null) {
            bottomControl.setPadding(bottomControl.getPaddingLeft(),
                    bottomControl.getPaddingTop(),
                    bottomControl.getPaddingRight(),
                    bottom);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling each field after releasing it means a second pass through here releases or
        // unregisters nothing twice.
        super.onDestroy();
        if (searchView != null) {
            searchView = null;
        }
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (selectTrackReceiver != null) {
            unregisterReceiver(selectTrackReceiver);
            selectTrackReceiver = null;
        }
    }

    public void loadFavoritePlaylist() {
        // Only a task in the RUNNING state is cancelled; cancel(true) may interrupt its background
        // thread, and the new task replaces the field either way.
        if (playlistLoadTask != null && playlistLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }
        playlistLoadTask = new FavoritePlaylistLoadTask();
        playlistLoadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    @Override
    protected void prepareSelectTitle() {
        // Lazy setup, done once; later calls return straight away because selectTitle is then
        // non-null.
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            selectTitle.setOnClickListener(FavoriteActivity::onSelectTitleClick);
            selectTitle.setAddStatusHeight(true);

            SelectTitleListener selectTitleListener = new SelectTitleListener() {
                @Override
                public void onRefreshClick() {
                    super.onRefreshClick();
                    // Refresh uses refreshAdapter(1), while back and cancel use refreshAdapter(0).
                    refreshAdapter(1);
                }

                @Override
                public void onBackClick() {
                    refreshAdapter(0);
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
                public void onAddToPlaylistClick() {
                    super.onAddToPlaylistClick();
                    startAddToPlaylist();
                }

                @Override
                public void onClearSelectionClick() {
                    super.onClearSelectionClick();
                    clearSelectionIfEmpty();
                }
            };
            selectTitle.setSelectTitleOnClickListener(selectTitleListener);
        }
    }

    private void setupTitleBar() {
        // Multi icon and menu icon are on, home and search icons are off, and setPosition receives
        // 10.
        titleBar.setHomeIcon(false);
        titleBar.setMutilIcon(true);
        titleBar.setSearchIcon(false);
        titleBar.setPosition(10);
        titleBar.setMenuIcon(true);
        titleBar.setTitleBackgroundColor(AppContext.getColor(R.color.library_title_backgroud_color));
        titleBar.setTitleVisibility(true, true);
        titleBar.setTitleText(getResources().getString(R.string.favorite));
        titleBar.setUpToolbarGift(this);
        // The background image view is painted with the primary color rather than an image.
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void setupListeners() {
        // The search view reports to this activity through PlayDismissListener.
        searchView.setPlayDismissListener(this);
        titleBar.setTitleOnClickListener(new SelectTitleListener() {

            @Override
            public void onBackClick() {
                super.onBackClick();
                closeActivity();
            }

            @Override
            public void onSearchIconClick() {
                super.onSearchIconClick();
                onSearchClick();
            }

            @Override
            public void onSortOneClick() {
                super.onSortOneClick();
                sortTracks(1);
            }

            @Override
            public void onSortZeroClick() {
                super.onSortZeroClick();
                sortTracks(0);
            }

            @Override
            public void onSortTwoClick() {
                super.onSortTwoClick();
                sortTracks(2);
            }

            @Override
            public void onSortThreeClick() {
                super.onSortThreeClick();
                sortTracks(3);
            }

            @Override
            public void onSortFourClick() {
                super.onSortFourClick();
                sortTracks(4);
            }

            @Override
            public void onSortFiveClick() {
                super.onSortFiveClick();
                sortTracks(5);
            }

            @Override
            public void onSortSixClick() {
                super.onSortSixClick();
                sortTracks(6);
            }

            @Override
            public void onSortSevenClick() {
                super.onSortSevenClick();
                sortTracks(7);
            }

            @Override
            public void onCancelClick() {
                super.onCancelClick();
                refreshAdapter(0);
                updateSelectedTitle(false, 0);
            }

            @Override
            public void onEnterSelectClick() {
                super.onEnterSelectClick();
                enterSelectMode();
            }

            @Override
            public void onExitSelectClick() {
                super.onExitSelectClick();
                exitSelectMode();
            }
        });
    }

    private void configureWindow() {
        // Edge-to-edge layout is applied only when both application flags are set; from API 28
        // content may also extend into the short-edge display cutout.
        if (BaseApplication.translucentNavigation && BaseApplication.edgeToEdge) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(attributes);
            }
        }
        if (BaseApplication.themeMode == BaseApplication.darkThemeMode) {
            // setSystemUiVisibility replaces the whole flag set, so this call overrides the flags
            // set above and leaves light status and navigation bar icons plus the fullscreen
            // layout flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        SystemBarHelper.setup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume; visibility 1 pads the bottom controls by the navigation
        // bar height, and any other value pads them by 5 dp converted to pixels.
        UiVisibilityHelper.register(this, visibility -> {
            if (visibility == 1) {
                applyBottomPadding(BaseApplication.navigationBarHeight);
            } else {
                applyBottomPadding(AppContext.dpToPx(5));
            }

        });
    }

    /**
     * Runs the favorite playlist lookup off the main thread and hands the result to openPlaylist
     * on the main thread.
     */
    private final class FavoritePlaylistLoadTask extends AsyncTask<Void, Void, Playlist> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Playlist doInBackground(Void... voids) {
            return MusicUiUtils.getPlaylistById(AppContext.getFavoritePlaylistId());
        }

        @Override
        protected void onPostExecute(Playlist playlist) {
            super.onPostExecute(playlist);
            // A cancelled task never opens a fragment, so a replaced load cannot show a stale
            // playlist.
            if (!isCancelled()) {
                openPlaylist(playlist);
            }
        }
    }

}
