/*
 * Fragment controller for the music library screen: it hosts the tabbed view pager, the shuffle
 * FAB, the selection title bar and a receiver for the app's own playback broadcasts. onCreateView
 * calls initFragment, which gets the player store and settings singletons and a handler, binds the
 * views, then runs initViews (header, tabs, click wiring, receiver registration). The fields and
 * playback state set early are read by the later steps, so that order must be kept. Most shared
 * state lives in the static EffectSettings, which this class reads and changes. onDestroy
 * unregisters the receiver, drains handlers and nulls the view references.
 */
package app.playlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import adapter.LibraryPagerAdapter;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ImageLoader;
import app.musicvideo.bridge.IntentFactory;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ToastUtil;

import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.SettingActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;
import fenvaro.music.player.activity.WidgetActivity;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.LibraryCallback;
import fenvaro.music.player.callback.MainPageListener;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.PlayerEventListener;
import fenvaro.music.player.callback.PlaybackListener;
import fenvaro.music.player.callback.QueueListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.AnimFab;
import fenvaro.music.player.widget.DeepSelectTitle;
import fenvaro.music.player.widget.NoScrollTabLayout;
import fenvaro.music.player.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import musicplayer.online.R;


import zl.AppStateHelper;

import dm.RateHelper;

import oh.PlaylistRepository;

import lj.MediaDeleter;
import lj.PlayerStore;
import lj.SystemBarHelper;

public class PlaybackController extends MainCallbacks implements
        LibraryCallback, MainPageListener,
        PlayDismissListener, PlaybackListener, QueueListener, PlayerEventListener {
    /**
     * Public, and set to null in onDestroy; getCurrentPageType reads it without a null check, so
     * that call is only valid while the view exists.
     */
    public NoScrollViewPager viewPager;
    private AnimFab fab;
    private View bottomControl;
    private ImageView libraryBackground;
    private MaterialSearchView searchView;
    /**
     * Set by onPause and cleared by onResume; isResumed below is always its opposite after either
     * callback.
     */
    public boolean isPaused = false;
    /**
     * Raw list of tracks loaded in setupTabs, from the playlist repository or, if that is empty,
     * from a query of all music; the play/pause button passes it to togglePlay.
     */
    private List trackList;
    private long pendingPlaylistId = -1;
    private int pendingPosition = -1;
    private int pendingType = -1;
    private boolean isDataLoaded = false;
    private DeepSelectTitle selectTitle;
    private LibraryPagerAdapter pagerAdapter;
    private FrameLayout fragmentContainer;
    private LinearLayout adLayout;
    private PlaybackActionReceiver receiver;
    private String[] tabNames;
    private Handler delayHandler;
    private long savedTrackId;
    private NoScrollTabLayout tabLayout;
    /**
     * Created in initFragment and used to delay next/previous playback by 400 ms; drained and set
     * to null in onDestroy, after which those clicks post nothing.
     */
    private Handler handler;
    /**
     * Read from the player store in setupTabs and applied by restorePlayMode only when nothing is
     * playing.
     */
    private int savedPlayMode;
    private PlayerStore mediaState;
    private PlayerSettings playerSettings;
    private PlaylistRepository playlistStore;
    /**
     * Keeps the FAB position and the persisted library tab in step with the selected page;
     * installed in setupClickListeners.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            syncFabPosition(position);
            // Persisting the index lets setupTabs reopen the same tab the next time the view is
            // created.
            playerSettings.setLibraryTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    public boolean isResumed = false;
    View rootView;

    /**
     * Runs the cutter check first, so any back-stack pop and folder detail push happen before the
     * tab is selected; the FAB is synced even if the pager is null.
     */
    private void restoreTab(Bundle saveState, final int tabPosition) {
        handleCutterIntent(saveState);
        if (viewPager != null) {
            viewPager.setCurrentItem(tabPosition);
        }
        syncFabPosition(tabPosition);
    }

    private void initPlayMode() {
        restorePlayMode();
    }

    private void onLayoutReady() {
    }

    private void onPauseCleanup() {
    }

    private void refreshPlaybackState() {
        updateEmptyState(true, true);
    }

    private void setEmptyState(boolean show) {
    }

    private void onResumeHook() {
    }

    private static void onTitleClick(View v) {
    }

    private void refreshAfterUpdate() {
        onRefreshDone();
    }

    private void onRefreshDone() {
    }

    /**
     * Each step assumes bindViews has already run, because setupHeader and setupTabs dereference
     * fab, libraryBackground, searchView and tabLayout without null checks.
     */
    private void initViews() {
        setupHeader();
        setupTabs();
        setupClickListeners();
        registerReceiver10();
        // Runs after the receiver is registered and marks the service as not running in
        // EffectSettings.
        releasePlayer();
    }

    /**
     * Sets the static and persisted "played" flag only once, and only when markPending is true;
     * onPlaybackChanged passes false, so its call never changes the flag. Any exception is printed
     * and ignored.
     */
    private void markInitialized(boolean markPending) {
        try {
            if (!BaseApplication.hasPlayed && markPending) {
                BaseApplication.hasPlayed = true;
                PlayerSettings.getInstance(AppContext.getContext()).setPlayed(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPlaylistView() {
    }

    /**
     * The FAB needs the activity's fragment manager, so requireActivity() means this must run
     * while the fragment is attached.
     */
    private void setupHeader() {
        fab.setImageDrawable(AppContext.getDrawable(R.drawable.add_ic02_shuffle));
        fab.setFragmentManager(requireActivity().getSupportFragmentManager());
        libraryBackground.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        libraryBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setEmptyState(EffectSettings.getQueue() != null && EffectSettings.getQueue().size() > 0);
    }


    /**
     * Shows an interstitial first and launches the equalizer from its callback; the launch uses
     * request code 1029, which onActivityResult handles.
     */
    private void openEqualizer() {
        BannerAdManager.getInstance().showInterstitialAd(requireActivity(), this::launchEqualizer);
    }

    private void rateApp() {
        RateHelper.showRate(requireActivity());
    }

    /**
     * A failure to build or start the share intent is only printed, so the user sees nothing.
     */
    private void shareApp() {
        try {
            MediaDeleter.shareText(requireActivity(), "Music Player", AppContext.getString(R.string.share_txt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSettings() {
        BannerAdManager.getInstance().showInterstitialAd(requireActivity(), this::startSettingsActivity);
    }


    private void openPlaylistPanel() {
    }


    /**
     * Both parameters are ignored; the method acts only when EffectSettings has a current track.
     */
    private void updateEmptyState(boolean expand, boolean forceRefresh) {
        if (EffectSettings.getCurrentMusic() != null) {
            setEmptyState(true);
        }
    }

    private void releasePlayer() {
        EffectSettings.setServiceRunning(false);
    }

    /**
     * updateSelectionState binds the title bar lazily first, so the null check below only fails if
     * the layout has no select_title view.
     */
    private void updateSelectTitle(boolean show, boolean onMainPage) {
        updateSelectionState();
        if (selectTitle != null) {
            DeepSelectTitle d = selectTitle;
            d.setSelectMode(show, onMainPage);
        }
    }

    private void onSidebarEqToggle() {
    }

    private void startWidgetActivity() {
        startActivity(new Intent(requireContext(), WidgetActivity.class));
    }

    /**
     * Stops playback before emptying the queue, then resets the current track, the play index to 0
     * and the id array to empty, so nothing refers to the removed entries. Called for the
     * clean_list broadcast and from setupTabs when no tracks exist.
     */
    private void clearPlaylist() {
        EffectSettings.stopPlayback();
        resetPlaylistView();
        EffectSettings.clearQueue();
        EffectSettings.setCurrentTrack(null);
        EffectSettings.setPlayIndex(0);
        EffectSettings.setQueue(new long[0]);
        setEmptyState(false);
        updateEmptyState(true, true);
    }

    /**
     * When the app's duration threshold (in seconds) is lower than the stored one, tracks in the
     * filtered list whose id is missing from the music list are added back if they are long
     * enough. The nested loop compares every pair, which costs filtered size times origin size.
     */
    private void filterMissingTracks() {
        try {
            if (BaseApplication.filterDuration < EffectSettings.getFilterDuration() && EffectSettings.getMusicList() != null) {
                List filterList = EffectSettings.getFilteredMusicList();
                List originList = EffectSettings.getMusicList();
                for (int i = 0; i < filterList.size(); i++) {
                    // stays false when the origin list is empty
                    boolean isNeedFind = false;
                    // isNeedFind becomes true after each mismatch and false with a break on the
                    // first match, so it ends true only if no id in the origin list matched.
                    for (int j = 0; j < originList.size(); j++) {
                        if (((Music) originList.get(j)).getId() == ((Music) filterList.get(i)).getId()) {
                            isNeedFind = false;
                            break;
                        }
                        isNeedFind = true;
                    }
                    if (isNeedFind) {
                        // Duration is in milliseconds and is divided down to whole seconds: with a
                        // 30 s threshold, 45000 ms gives 45 and is added, while 20000 ms gives 20
                        // and is skipped.
                        if (((Music) filterList.get(i)).getDuration() / 1000 >= BaseApplication.filterDuration) {
                            EffectSettings.addMusic((Music) filterList.get(i), false);
                        }
                    }
                }
            } else if (BaseApplication.filterDuration > EffectSettings.getFilterDuration()) {
                List list = EffectSettings.getMusicList();
            }
        } catch (Exception s) {
            // Any failure in the comparison or the insert ends the whole pass with a generic error
            // toast.
            ToastUtil.show(requireContext(), R.string.error);
        }
    }

    /**
     * Reads the fromCutter flag from the fragment arguments. When it is set, a single overlay
     * fragment is popped and the cutter folder is opened in a detail fragment. Returns the flag,
     * which is false for null arguments.
     */
    private boolean handleCutterIntent(Bundle saveState) {
        boolean fromCut = false;
        if (saveState != null) {
            fromCut = saveState.getBoolean("fromCutter", false);
            if (fromCut) {
                if (fragmentContainer != null) {
                    if (fragmentContainer.getChildCount() == 1) {
                        requireActivity().getSupportFragmentManager().popBackStack();

                    }
                }
                // Drops the last character of cutterPath, so "/a/b/" becomes "/a/b".
                FragmentNavigator.showFolderDetailFragment(requireActivity(), null, SystemBarHelper.cutterPath.substring(0, SystemBarHelper.cutterPath.length() - 1), "Music Cutter", true);
            }
        }
        return fromCut;
    }


    private void openWidget() {
        BannerAdManager.getInstance().showInterstitialAd(requireActivity(), this::startWidgetActivity);
    }

    /**
     * Handles the select_track_to_updata_ui broadcast. playlistId is reset to 0 and set only for
     * playlist detail; pager scrolling follows the title flag, and the FAB goes to position 2 in
     * title mode or 0 otherwise, but only when no overlay fragment is shown.
     */
    private void updateFromIntent(Intent intent) {
        if (intent != null) {
            BaseBundle extras = intent.getExtras();
            boolean showTitle = extras.getBoolean("disPlaySelectTitle");
            boolean isPlaylistDetail = extras.getBoolean("isPlaylistDetail");
            playlistId = 0L;
            if (isPlaylistDetail) {
                playlistId = extras.getLong("currentPlaylistId");
            }
            if (viewPager != null) {
                viewPager.setScroll(showTitle);
            }
            if (fab != null) {
                if (fragmentContainer != null && fragmentContainer.getChildCount() == 0) {
                    fab.setCurrentPosition(showTitle ? 2 : 0);
                }
            }
            updateSelectTitle(showTitle, isPlaylistDetail);
        }
    }


    private void onArtworkReset() {
    }

    /**
     * Null-safe so the pager callbacks can still run after onDestroy has cleared the FAB.
     */
    private void syncFabPosition(int position) {
        if (fab != null) {
            fab.setCurrentPosition(position);
        }
    }

    private void onEqSwitchChanged() {

    }

    /**
     * Builds the tabs, then restores state. The titles come from a string array, the adapter uses
     * the child fragment manager, and a second page listener refreshes the selection title and
     * passes the position to MainActivity. After that it restores the saved tab, reads the saved
     * track and play mode, and loads the tracks.
     */
    private void setupTabs() {
        searchView.setEllipsize(true);
        tabNames = AppContext.getStringArray(R.array.lybrary_tab_names);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new LibraryPagerAdapter(getChildFragmentManager());
        pagerAdapter.setTitles(tabNames);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTabTitle();
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setTitlePosition(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after setAdapter, so setCurrentItem has pages to select.
        int currentPosition = playerSettings.getLibraryTab();
        restoreTab(getArguments(), currentPosition);
        savedTrackId = mediaState.getSavedTrackId();
        savedPlayMode = mediaState.getSavedPlayMode();
        playlistStore = PlaylistRepository.getInstance(AppContext.getContext());
        trackList = playlistStore.getTracks();
        // Falls back to querying all device music when the repository holds no tracks.
        if (trackList.size() <= 0) {
            trackList = MusicUiUtils.queryAllMusic(AppContext.getContext());
        }
        refreshPlaybackState();
        // If even the full query is empty, the queue and player state are reset to match.
        if (trackList.size() <= 0) {
            clearPlaylist();
        }
        initPlayMode();
    }


    private void setupClickListeners() {
        searchView.setPlayDismissListener(this);
        View.OnClickListener actionClick = new View.OnClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.sidebar_eq_switch:
                        onSidebarEqToggle();
                        break;
                    case R.id.nav_setting:
                        openSettings();
                        break;
                    case R.id.nav_equalizer:
                        openEqualizer();
                        break;
                    case R.id.nav_widget:
                        openWidget();
                        break;
                    case R.id.nav_share:
                        shareApp();
                        break;
                    case R.id.nav_rate_for_us:
                        rateApp();
                        break;
                    case R.id.iv_playpause:
                        // Toggles playback at the current queue index, using the track list loaded
                        // in setupTabs.
                        EffectSettings.togglePlay(EffectSettings.getPlayIndex(), trackList);
                        break;
                    case R.id.iv_playlist:
                        openPlaylistPanel();
                        break;
                    default:
                        break;
                }
            }
        };
        // This sets the pager's single legacy listener, which is kept apart from the listeners
        // added with addOnPageChangeListener, so both this one and the one from setupTabs fire.
        viewPager.setOnPageChangeListener(onPageChangeListener);
        fab.setShaffleCallBack(this);
    }

    /**
     * Unregisters any earlier receiver first, so calling this again does not leave a duplicate
     * registration. The receiver is registered as not exported, so only broadcasts from this app
     * reach it.
     */
    private void registerReceiver10() {
        if (receiver != null) {
            requireContext().unregisterReceiver(receiver);
        }
        receiver = new PlaybackActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.select_track_to_updata_num");
        intentFilter.addAction("musicplayer.online.select_track_to_updata_ui");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        intentFilter.addAction("musicplayer.online.WAKEUP.EXIT");
        intentFilter.addAction("musicplayer.online.clean_list");
        intentFilter.addAction(AppConstants.ACTION_LIBRARY_REFRESH);
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        intentFilter.addAction("musicplayer.online.detail_update_page");
        intentFilter.addAction("musicplayer.online.artwork_update_page");
        intentFilter.addAction("musicplayer.online.update_page");
        intentFilter.addAction("musicplayer.online.notify_ui");
        intentFilter.addAction("musicplayer.online.eq_switch");
        intentFilter.addAction("musicplayer.online.filter_notify_list");
        // The platform overload that takes export flags exists from API 33; older versions go
        // through ContextCompat.
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(requireContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void bindViews(View rootView) {
        libraryBackground = rootView.findViewById(R.id.library_bg);
        viewPager = rootView.findViewById(R.id.viewpager);
        fab = rootView.findViewById(R.id.fab);

        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setTabMode(0);
        fragmentContainer = rootView.findViewById(R.id.fragment);
        adLayout = rootView.findViewById(R.id.adlayout);
        bottomControl = rootView.findViewById(R.id.bottomcontrol);
        searchView = rootView.findViewById(R.id.search_view);
        // Runs at the end of bindViews, after every view lookup.
        checkEqSwitch();
    }

    /**
     * Opens the equalizer with the saved preset id; request code 1029 ties the result to
     * onActivityResult.
     */
    private void launchEqualizer() {
        startActivityForResult(IntentFactory.createEqualizerIntent(requireContext(), 0, PlayerSettings.getInstance(requireContext()).getEqPresetId(), true), 1029);
    }

    private void startSettingsActivity() {
        startActivity(new Intent(requireContext(), SettingActivity.class));
    }

    /**
     * Consumes a pending switch once: it toggles, then clears the persisted flag so later view
     * creations take the else branch.
     */
    private void checkEqSwitch() {
        if (PlayerSettings.getInstance(AppContext.getContext()).isSwitchPending()) {
            onSidebarEqToggle();
            PlayerSettings.getInstance(AppContext.getContext()).setSwitchPending(false);
        } else {
            onEqSwitchChanged();
        }
        onLayoutReady();
    }

    /**
     * Applies the saved mode only when nothing is playing, so an active session keeps its current
     * mode.
     */
    private void restorePlayMode() {
        if (!EffectSettings.isPlaying()) {
            EffectSettings.getInstance().setPlayMode(savedPlayMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup happens inside initFragment, before the view is returned.
        rootView = inflater.inflate(R.layout.fragment_library, null);
        Log.e("MusicPlayerActivity", "libraryFragment");
        initFragment(rootView);
        return rootView;
    }

    @Override
    public void onMetaChanged() {

    }

    /**
     * Teardown: the receiver is unregistered and dropped, the player flag and addPending are
     * reset, image loading on the background is cleared, and the view and adapter references are
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            requireActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        releasePlayer();
        addPending = false;
        ImageLoader.clear(libraryBackground);
        if (viewPager != null) {
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (tabLayout != null) {
            tabLayout = null;
        }
        if (fragmentContainer != null) {
            fragmentContainer = null;
        }
        if (tabNames != null) {
            tabNames = null;
        }
        if (fab != null) {
            fab = null;
        }
        if (selectTitle != null) {
            selectTitle = null;
        }
        if (searchView != null) {
            searchView = null;
        }
        if (bottomControl != null) {
            bottomControl = null;
        }
        if (handler != null) {
            // Removes every pending runnable, including a queued 400 ms next or previous, so none
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Unregisters from EffectSettings so playback callbacks stop reaching this destroyed
        // instance.
        EffectSettings.removeListener(this);
        PageFactory.placeholder();
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

    }

    @Override
    public void onQueueChanged() {

    }


    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        isPaused = true;
        onPauseCleanup();
    }

    /**
     * Called on every page selection and acts only while select mode is on.
     */
    public void refreshTabTitle() {
        if (EffectSettings.isSelectMode()) {
            dispatchMenuAction(0, 0);
        }
    }

    @Override
    public void onPlayerReleased() {


    }

    /**
     * Starts the next track 400 ms later on the main handler. If the handler is gone, nothing
     * plays, but the first-play flag is still set.
     */
    @Override
    public void onPlayNextClick() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EffectSettings.playNext();

                }
            }, 400);
        }
        markInitialized(true);
    }

    /**
     * Both broadcasts are limited to this package; this fragment's own receiver handles clean_list
     * by calling clearPlaylist.
     */
    @Override
    public void onListCleared() {
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.clean_list").setPackage(AppContext.getContext().getPackageName()));
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.android.intent.action.ui.list_notifiy.action").setPackage(AppContext.getContext().getPackageName()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onTracksAdded(ArrayList list) {

    }

    /**
     * Shows the rating prompt on resume when AppStateHelper reports that one is due.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        isPaused = false;
        onResumeHook();
        if (AppStateHelper.needsRate()) {
            AppStateHelper.showRate(requireActivity());
        }
    }

    /**
     * Refreshes empty state, then tells the list, detail and recent screens to update through
     * package-limited broadcasts.
     */
    @Override
    public void onPlaybackChanged(boolean changeState) {
        onArtworkReset();
        updateEmptyState(changeState, true);
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.android.intent.action.ui.list_notifiy.action").setPackage(AppContext.getContext().getPackageName()));
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.android.intent.action.ui.detail_list_notifiy.action").setPackage(AppContext.getContext().getPackageName()));
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.add_to_recent_notify_action").setPackage(AppContext.getContext().getPackageName()));
        markInitialized(false);

    }

    @Override
    public void onPlayModeChanged() {


    }

    public void openSoundEffects(ArrayList list) {
        startActivityForResult(IntentFactory.createSoundEffectListIntent(requireContext()), SoundEffectListActivity.REQUEST_CODE);
    }

    @Override
    public void onFavoriteChanged() {

    }

    @Override
    public void onSearchOpened() {


    }

    @Override
    public void onSearchStateChanged(boolean e) {

    }

    @Override
    public void onPlayPreviousClick() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EffectSettings.playPrevious();

                }
            }, 400);
        }
        markInitialized(true);
    }

    /**
     * Changes the alpha of the whole activity window; WindowManager expects a value from 0 to 1.
     */
    @Override
    public void setWindowAlpha(float progress) {
        WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
        params.alpha = progress;
        requireActivity().getWindow().setAttributes(params);
    }

    /**
     * Passes delta on to playAll with no explicit list.
     */
    @Override
    public void onShufflePlay(int delta) {
        EffectSettings.playAll(delta, null, 2);
    }

    @Override
    public void onSearchClosed() {


    }

    /**
     * While the overlay container is empty, returns the current pager page; otherwise returns the
     * fragment in R.id.fragment. Any exception, for example from fields nulled in onDestroy,
     * returns null.
     */
    @Override
    public Fragment getCurrentFragment() {
        try {
            if (fragmentContainer.getChildCount() == 0) {
                return pagerAdapter.getCurrentFragment();
            } else {
                return getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment);
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Always asks for the expanded state; state is passed as the second argument, which
     * updateEmptyState ignores.
     */
    public void refreshState(boolean state) {
        updateEmptyState(true, state);
    }

    @Override
    public int getCurrentPageType() {
        return viewPager.getCurrentItem();
    }

    /**
     * Registers with the service, if one exists, before anything else, then sets up the store,
     * settings and handler, which bindViews and initViews depend on.
     */
    void initFragment(View rootView) {
        if (EffectSettings.getService() != null) {
            EffectSettings.getService().addListener(this);
        }
        mediaState = PlayerStore.getInstance(AppContext.getContext());
        playerSettings = PlayerSettings.getInstance(AppContext.getContext());
        handler = new Handler();
        bindViews(rootView);
        // Resets the static loaded flag each time the view is built.
        BaseApplication.libraryLoaded = false;
        initViews();
    }

    @Override
    protected DeepSelectTitle getTitleView() {
        return selectTitle;
    }

    /**
     * Binds the title bar only once, so repeated calls reuse the same view and listener. Close
     * maps to performAction(0) and confirm to performAction(1); delete, remove, add and check go
     * to their own handlers after the base callbacks run.
     */
    @Override
    public void updateSelectionState() {
        if (selectTitle == null) {
            selectTitle = rootView.findViewById(R.id.select_title);
            selectTitle.setOnClickListener(v -> onTitleClick(v));
            selectTitle.setAddStatusHeight(false);

            SelectTitleListener selectTitleListener = new SelectTitleListener() {
                @Override
                public void onCloseClick() {
                    performAction(0);
                }

                @Override
                public void onConfirmClick() {
                    super.onConfirmClick();
                    performAction(1);
                }

                @Override
                public void onDeleteClick() {
                    super.onDeleteClick();
                    deleteSelectedTracks();
                }

                @Override
                public void onRemoveClick() {
                    super.onRemoveClick();
                    showRemoveDialog();
                }

                @Override
                public void onAddClick() {
                    super.onAddClick();
                    addSelectedToPlaylist();
                }

                @Override
                public void onCheckClick() {
                    super.onCheckClick();
                    refreshIfSelectionEmpty();
                }
            };
            selectTitle.setSelectTitleOnClickListener(selectTitleListener);
        }
    }

    @Override
    public void onSelectModeExit() {
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
    }


    /**
     * Dispatches on the action string; an intent with no action is ignored.
     */
    private class PlaybackActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                    updateFromIntent(intent);
                } else if (action.equals("musicplayer.online.select_track_to_updata_num")) {
                    boolean clickOnTitle = intent.getBooleanExtra("isClickTitleToSelectAll",
                            false);
                    int listSize = intent.getIntExtra("listSize", 0);
                    updateSelectionTitle(clickOnTitle, listSize);
                } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")) {
                    // addPending makes the playlist broadcast close the selection only once, after
                    // an add that is waiting.
                    if (addPending) {
                        performAction(0);
                        addPending = false;
                    }
                } else if (action.equals("musicplayer.online.WAKEUP.EXIT")) {
                    requireActivity().finish();
                } else if (action.equals(AppConstants.ACTION_LIBRARY_REFRESH)) {
                    // Delays the refresh by 500 ms, but marks the store dirty at once whether or
                    // not the handler exists.
                    if (delayHandler != null) {
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshAfterUpdate();//刷新Library页面数据
                            }
                        }, 500);
                    }
                    mediaState.setDirty(true);
                } else if ("musicplayer.online.clean_list".equals(action)) {
                    clearPlaylist();
                } else if (action.equals("musicplayer.online.android.intent.action.ui.state.action")) {
                    refreshState(false);

                } else if (action.equals("musicplayer.online.detail_update_page") || action.equals("musicplayer.online.artwork_update_page") || "musicplayer.online.update_page".equals(action) || "musicplayer.online.notify_ui".equals(action)) {
                } else if ("musicplayer.online.eq_switch".equals(action)) {
                    onEqSwitchChanged();
                } else if ("musicplayer.online.filter_notify_list".equals(action)) {
                    // Re-adds tracks that now pass the filter, then tells the recent and track
                    // lists to reload.
                    filterMissingTracks();
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.recent_filter_notifiy").setPackage(AppContext.getContext().getPackageName()));
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.track_filter_notifiy").setPackage(AppContext.getContext().getPackageName()));
                }
            }
        }
    }

    /**
     * For page types other than 0 and 1, sends that page's action with the item position. The
     * track and recent lists are always notified, and the page and widget only when trackId is the
     * current track's id.
     */
    public void notifyArtworkChanged(String path, int pageType, long trackId, int position) {
        if (pageType != 0 && pageType != 1) {

            Intent pageIntent = new Intent(AppConstants.getPageAction(pageType));
            pageIntent.putExtra("artwork_position", position);
            AppContext.getContext().sendBroadcast(pageIntent);
        }
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify").setPackage(AppContext.getContext().getPackageName()));
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify").setPackage(AppContext.getContext().getPackageName()));
        if (EffectSettings.getCurrentMusic() != null && trackId == EffectSettings.getCurrentMusic().getId()) {
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.artwork_update_page"));
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
    }

    /**
     * Every result goes to MusicUiUtils first. Only request 1029 is examined further: a saved
     * result may store the preset index taken from addId and may open the sound effect list, while
     * a back result that had changes stores Integer.MAX_VALUE as the preset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.onActivityResult(AppContext.getContext(), requestCode, resultCode, data);
        if (requestCode != 12306) {
            if (requestCode == 1029 && resultCode == CustomEqActivity.RESULT_SAVED) {
                if (data != null) {
                    boolean saveMusicEffects = data.getBooleanExtra("save_sound_effect", false);
                    // pageType is read here but is not used by the branch that follows.
                    int pageType = data.getIntExtra("pageType", -1);
                    int position = data.getIntExtra("addId", -1);
                    boolean fromDrawer = data.getBooleanExtra("sideBar", false);

                    if (saveMusicEffects) {
                        PlayerSettings.getInstance(AppContext.getContext()).setSoundEffectPreset(position);
                    }
                    if (fromDrawer) {
                        openSoundEffects(null);
                    }

                }
                onEqSwitchChanged();
            } else if (requestCode == 1029 && resultCode == CustomEqActivity.RESULT_BACK) {
                if (data != null) {
                    boolean hadChange = data.getBooleanExtra("hadChange", false);
                    if (hadChange) {
                        PlayerSettings.getInstance(AppContext.getContext()).setSoundEffectPreset(Integer.MAX_VALUE);


                    }
                }
            }
        }

        // Runs for every request code, including 12306.
        onEqSwitchChanged();

    }
}
