/*
 * Hosts the folder browsing screen: onCreate sets window flags, binds views, shows a banner, sets
 * up the title bar and listeners, registers a selection receiver, then adds a FolderListFragment
 * under its TAG. The receiver switches the selection title, updates the selected count, or
 * refreshes the adapter once while the inherited hasPendingRequest flag is set. Activity results
 * come in two routes: a picked image under request 1020, whose file path is read through
 * MediaStore, and request 1021 with result 1022, whose artwork fields come from intent extras.
 * Both routes end in notifyArtworkChanged, which saves the artwork and sends broadcasts limited to
 * this package. onSaveInstanceState stores nothing.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ToastUtil;
import app.musicvideo.bridge.UiVisibilityHelper;

import app.playlist.FolderListFragment;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;

import lj.SystemBarHelper;

import musicplayer.online.R;

public class FolderActivity extends MultipleActivity implements PlayDismissListener {

    public DeepMusicTitle titleBar;
    private ImageView backgroundImage;
    private RelativeLayout bottomControl;
    private View underlineView;
    private MaterialSearchView searchView;
    private DeepSelectTitle selectTitle;
    /**
     * Kept so onDestroy can unregister exactly what registerSelectReceiver registered.
     */
    private FolderSelectReceiver selectTrackReceiver;

    /**
     * Type, id and position of the artwork being picked; -1 means none. The picked-file route
     * reads them when the picker returns.
     */
    private long pendingArtworkId = -1;
    private int pendingArtworkType = -1;
    private int pendingArtworkPosition = -1;

    private void closeActivity() {
        finish();
    }

    /**
     * Puts id and position back to -1; the type field is left as it is.
     */
    private void resetPendingArtwork() {
        pendingArtworkId = -1;
        pendingArtworkPosition = -1;
    }

    /**
     * The first call builds the selection title through prepareSelectTitle; every call then
     * applies the new state.
     */
    private void updateSelectTitle(boolean displaySelectTitle, boolean isPlaylistDetail) {
        prepareSelectTitle();
        if (selectTitle != null) {
            selectTitle.setSelectState(displaySelectTitle, isPlaylistDetail);
        }
    }

    /**
     * Empty, so playback changes leave this screen untouched.
     */
    @Override
    public void onPlaybackUpdate() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1020 ignores the result code here and leaves that check to handlePickedFile;
        // request 1021 is handled only when the result code is 1022.
        if (requestCode == 1020) {
            handlePickedFile(resultCode, data);
        } else if (requestCode == 1021 && resultCode == 1022) {
            handleArtworkIntent(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Selection mode is left through refreshAdapter(0), and the back press ends there.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        // The fragment back stack is unwound before the search view or the activity itself.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // An open search closes first; only a later press finishes the activity.
            if (searchView != null && searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                closeActivity();
            }
        }
    }

    private void handlePickedFile(int resultCode, Intent data) {
        // Results other than RESULT_OK do nothing, and the pending fields keep their values.
        if (resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries only the DATA column of the returned URI and takes the first row as the
                // file path of the chosen image.
                cursor = this.getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String result = cursor.getString(column_index);
                cursor.close();
                // The path is combined with the pending type, id and position recorded before the
                // picker was opened.
                notifyArtworkChanged(result, pendingArtworkType, pendingArtworkId, pendingArtworkPosition);
            } catch (Exception e) {
                e.printStackTrace();
                resetPendingArtwork();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The finally block clears the pending fields whether or not the save succeeded,
                // so no selection survives into the next pick.
                resetPendingArtwork();
            }
        }
    }

    private void handleArtworkIntent(Intent data) {
        if (data != null) {
            String artworkUrl = data.getStringExtra("artwork_url");
            // Missing extras fall back to -1, which the check below treats as missing.
            int type = data.getIntExtra("artwork_type", -1);
            long artworkId = data.getLongExtra("artwork_id", -1);
            int position = data.getIntExtra("artwork_position", -1);
            // All four values must be present; for example, a result without artwork_position
            // gives -1 and ends in the error toast instead of a save.
            if (!artworkUrl.isEmpty() && type != -1 && artworkId != -1 && position != -1) {
                notifyArtworkChanged(artworkUrl, type, artworkId, position);
            } else {
                ToastUtil.showToast(this, R.string.page_error);
            }
        }
    }

    private void showAdBanner() {
        BannerAdManager.getInstance().createAlternatingBanner(this, findViewById(R.id.ad_layout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView, and the views must be bound before the setup
        // calls that use them.
        configureWindow();
        initViews();
        showAdBanner();
        setupSearchView();
        setupTitleBar();
        setupListeners();
        registerSelectReceiver();
        showFolderFragment();

    }

    private void setupSearchView() {
        // Only ellipsizing is set here; the title text comes from setupTitleBar.
        searchView.setEllipsize(true);
    }

    private void showFolderFragment() {
        final Fragment fragment = new FolderListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, fragment, FolderListFragment.TAG).commit();
    }

    private void registerSelectReceiver() {
        selectTrackReceiver = new FolderSelectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.select_track_to_updata_num");
        intentFilter.addAction("musicplayer.online.select_track_to_updata_ui");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        // RECEIVER_NOT_EXPORTED is passed from API 33; older devices register with the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(selectTrackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(selectTrackReceiver, intentFilter);
        }
    }

    private void initViews() {
        // findViewById needs this layout in place, so setContentView has to stay first.
        setContentView(R.layout.activity_folder);
        titleBar = findViewById(R.id.defualt_title);
        underlineView = findViewById(R.id.underline);
        backgroundImage = findViewById(R.id.ivmianbg);
        bottomControl = findViewById(R.id.bottom_control);
        searchView = findViewById(R.id.search_view);
    }

    /**
     * Chooses the handler by action string and ignores a broadcast that has no action.
     */
    private class FolderSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                    handleSelectTrackUpdate(intent);
                } else if (action.equals("musicplayer.online.select_track_to_updata_num")) {
                    // Without extras the count is 0 and the select-all flag is false.
                    boolean isClickTitleToSelectAll = intent.getBooleanExtra("isClickTitleToSelectAll", false);
                    int tracksSize = intent.getIntExtra("listSize", 0);
                    updateSelectedTitle(isClickTitleToSelectAll, tracksSize);
                } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")) {
                    // hasPendingRequest is cleared after one refreshAdapter(0), so further
                    // broadcasts have no effect until it is set again.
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
        // null when no fragment with that tag is attached.
        return getSupportFragmentManager().findFragmentByTag(FolderListFragment.TAG);
    }

    /**
     * Registering even an empty listener makes the select title clickable, so it takes taps
     * instead of passing them to views below.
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
            final boolean disPlaySelectTitle = bundle.getBoolean("disPlaySelectTitle");
            final boolean isPlaylistDetail = bundle.getBoolean("isPlaylistDetail");
            // Reset to 0 on every update and set to currentPlaylistId only for a playlist detail;
            // a detail with id 7 gives 7, and the next non-detail update gives 0.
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

    private void notifyArtworkChanged(String path, int type, long id, int position) {
        PlayerSettings sharedPreferencesManager = new PlayerSettings(this);
        // The artwork is stored before any broadcast, so receivers already read the new value.
        sharedPreferencesManager.saveArtwork(AppConstants.getArtworkType(type), id, path);

        // Types 0 and 1 get no type-specific broadcast; other types send the action from
        // AppConstants.getArtworkAction with the list position.
        if (type != 0 && type != 1) {
            Intent intent = new Intent(AppConstants.getArtworkAction(type));
            intent.putExtra("artwork_position", position);
            // setPackage limits each broadcast to receivers inside this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        // One Intent variable is reused; each action gets a fresh Intent with the package set
        // again.
        Intent intent = new Intent("musicplayer.online.track_artwork_item_notify");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        intent = new Intent("musicplayer.online.recent_artwork_item_notify");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);


        // Checking for null first means getId is only called on a real track; page and widget
        // updates go out only when the changed id belongs to the current track.
        if (EffectSettings.getCurrentTrack() != null && id == EffectSettings.getCurrentTrack().getId()) {
            intent = new Intent("musicplayer.online.artwork_update_page");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            intent = new Intent("musicplayer.online.update_widget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        // The pending fields are cleared here as well, so both result routes end with nothing
        // pending.
        resetPendingArtwork();
    }

    private void applyBottomPadding(int bottom) {
        // Only the bottom padding changes; left, top and right are kept.
        if (bottomControl != null) {
            bottomControl.setPadding(bottomControl.getPaddingLeft(),
                    bottomControl.getPaddingTop(),
                    bottomControl.getPaddingRight(),
                    bottom);
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded and the field is nulled afterwards, so nothing is unregistered
        // or released twice.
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

    @Override
    protected void prepareSelectTitle() {
        // Built once; once selectTitle is set, later calls do nothing.
        if (selectTitle == null) {
            selectTitle = findViewById(R.id.select_title);
            selectTitle.setOnClickListener(FolderActivity::onSelectTitleClick);
            selectTitle.setAddStatusHeight(true);

            SelectTitleListener selectTitleListener = new SelectTitleListener() {
                @Override
                public void onRefreshClick() {
                    super.onRefreshClick();
                    refreshAdapter(1);
                }

                @Override
                public void onOptionClick() {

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
        titleBar.setHomeIcon(false);
        // The multi icon is off here, the menu icon is on, and setPosition receives 5.
        titleBar.setMutilIcon(false);
        titleBar.setSearchIcon(false);
        titleBar.setPosition(5);
        titleBar.setMenuIcon(true);
        titleBar.setTitleBackgroundColor(AppContext.getColor(R.color.library_title_backgroud_color));
        titleBar.setTitleVisibility(true, true);
        titleBar.setTitleText(getResources().getString(R.string.folder));
        titleBar.setUpToolbarGift(this);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void setupListeners() {
        // Search dismissals are reported to this activity through PlayDismissListener.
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
        // Both application flags must be set for the edge-to-edge layout; from API 28 the window
        // may also use the short-edge cutout area.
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
            // setSystemUiVisibility sets the full flag set, so this call overrides the earlier
            // flags and uses light bar icons with a fullscreen layout.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        SystemBarHelper.setup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A listener is registered on every resume: visibility 1 pads the bottom by the navigation
        // bar height, and any other value pads it by 5 dp in pixels.
        UiVisibilityHelper.register(this, visibility -> {
            if (visibility == 1) {
                applyBottomPadding(BaseApplication.navigationBarHeight);
            } else {
                applyBottomPadding(AppContext.dpToPx(5));
            }
        });
    }

    /**
     * super is not called, so no view or fragment state goes into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Don't save state
    }
}
