/*
 * Runs the home screen of a music player. It holds a drawer menu, a title bar, a fragment host for
 * home pages, and a bottom play bar whose album-art pager, play button and progress bar mirror the
 * shared player in EffectSettings. onCreate only builds views and ads. Real setup waits until
 * onServiceConnected starts the permission check; the listener callback onSetupRequired then runs
 * setupAfterPermission, which loads the track list, binds listeners, registers the broadcast
 * receiver and adds the main fragment. After that, player callbacks and an in-app broadcast
 * receiver drive UI refreshes, most of them through the setPagerPosition and refreshPager pair,
 * while picker and settings results come back through onActivityResult.
 */
package fenvaro.music.player.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.view.MarqueeView;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.fenvaro.music.base.ui.utils.ThemeUtils;
import com.google.android.material.navigation.NavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ocnyang.pagetransformerhelp.cardtransformer.BannerViewPager;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.EqSwitchCallback;
import fenvaro.music.player.callback.PagerChangeListener;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.PlaybackUiCallback;
import fenvaro.music.player.callback.PopupHostCallback;
import fenvaro.music.player.callback.ProgressTimerCallback;
import fenvaro.music.player.callback.TitleClickCallback;
import fenvaro.music.player.callback.TrackPopupListener;
import fenvaro.music.player.widget.AlbumArtViewPager;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.RedPointView;

import dm.RateHelper;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import ij.PermissionCheckListener;
import ij.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.musicvideo.bridge.WeakHandler;
import lj.MediaDeleter;
import lj.PlayerStore;
import lj.RationaleDialog;
import lj.SystemBarHelper;

import musicplayer.online.R;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import oh.LibraryRepository;
import oh.PlaylistRepository;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.ImageLoader;
import app.musicvideo.bridge.IntentFactory;
import app.musicvideo.bridge.MarqueeHelper;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ToastUtil;

import p8.WebLauncher;

import qi.TrackListPopup;

import app.playlist.FragmentNavigator;

import ui.home.HomeTabFactory;
import ui.home.MainFragment;

import zi.PermissionDialogListener;

import zl.AppStateHelper;

public class MainActivity extends BaseActivity implements PlaybackUiCallback, PagerChangeListener, PlayDismissListener,
        TrackPopupListener, PopupHostCallback, PermissionCheckListener, ProgressTimerCallback {
    /**
     * Static, so every instance shares it. showEmptyState sets it, updatePlaybackUi consumes it
     * the next time a current track exists, and onDestroy resets it.
     */
    public static boolean needsReload;
    /**
     * Cleared when the playlist-fragment broadcast arrives and again in onDestroy.
     */
    private boolean inPlaylistFragment = false;
    /**
     * Set by handleTrackIntent: the playlist id sent by a playlist detail page, otherwise 0.
     */
    private long currentPlaylistId = 0;

    /**
     * Track id, artwork type and list position kept for a pending artwork pick. handlePickedFile
     * passes them to saveArtwork, and clearPendingArtwork puts the id and position back to -1.
     */
    private long pendingArtworkId = -1;
    private int pendingArtworkType = -1;
    private int pendingArtworkPosition = -1;
    /**
     * Set and cleared by the drawer toggle callbacks. onBackPressed checks it first, so back
     * closes an open drawer before doing anything else.
     */
    private boolean drawerOpen = false;
    private boolean pendingRefresh = false;
    /**
     * Armed by setPagerPosition and consumed by refreshPager, which then calls
     * albumArtPager.refresh() exactly once.
     */
    private boolean pagerSettling = false;
    /**
     * Set when the track list had to come from all music, or when the empty state was shown. While
     * it is set, refreshAfterChange arms the pager at position 0. refreshPager clears it together
     * with pagerSettling.
     */
    private boolean forceReset = false;
    /**
     * Id of the track that the last updatePlaybackUi pass showed; a different current id makes the
     * next pass refresh the pager.
     */
    private long lastTrackId = 0;

    /**
     * Reached from the page-click listener that initPlayerData gives the album-art pager, so
     * tapping any pager page opens the full play screen.
     */
    private void openPlayScreen() {
        startActivity(new Intent(this, PlayActivity.class));
    }

    /**
     * Makes the popup reload its tracks and then redraw. It does nothing until initPlaybackState
     * has created the popup.
     */
    private void resetPlaylistPopup() {
        if (trackListPopup != null) {
            trackListPopup.reloadTracks();
            trackListPopup.refreshList();
        }
    }

    /**
     * Starts the progress timer when the player is playing or when force is true, and stops it
     * otherwise. EffectSettings receives the stored timer, task and handler, plus this activity as
     * the ProgressTimerCallback whose setProgressTimer stores a timer for later stop calls.
     */
    private void refreshPlaybackTimer(boolean force) {
        if (EffectSettings.isPlaying() || force) {
            EffectSettings.startProgressTimer(progressTimer, progressTimerTask, progressHandler, this);
        } else {
            EffectSettings.stopProgressTimer(progressTimer, progressTimerTask);
        }
    }

    /**
     * Hands the ad manager openWebPage as the follow-up action for the interstitial. The drawer's
     * widget item uses this path.
     */
    private void showInterstitialAd() {
        BannerAdManager.getInstance().showInterstitialAd(this, () -> openWebPage());
    }

    /**
     * Fills adContainer with the alternating banner. onCreate calls it after findViews, which is
     * where adContainer is found.
     */
    private void loadAdBanner() {
        BannerAdManager.getInstance().createAlternatingBanner(this, adContainer);
    }

    /**
     * Order matters here. The launch intent and the saved track and position are read before the
     * player is initialised. trackList must be set before initPlayerData hands it to
     * EffectSettings and the pager. initProgressHandler runs last, so the progress bar starts from
     * savedPosition.
     */
    private void initPlaybackState() {
        loadFavoritesAsync();
        bottomPlayBar.setVisibility(View.VISIBLE);
        searchView.setEllipsize(true);
        // The launch mode is passed along, but handleLaunchIntent decides only from the intent's
        // fromCutter extra.
        int launchMode = settingsStore.getLaunchMode();
        handleLaunchIntent(getIntent(), launchMode);
        savedTrackId = playerStore.getSavedTrackId();
        savedPosition = playerStore.getSavedPosition();
        EffectSettings.notifyPlayback(playerStore.getSavedPlayMode(), null, 1);
        // The popup is created once and reused on later calls, with this activity as its listener.
        if (trackListPopup == null) {
            trackListPopup = new TrackListPopup(this, 1);
            trackListPopup.setListener(this);
        }

        playlistManager = PlaylistRepository.getInstance(this);
        albumManager = LibraryRepository.getInstance(this);
        trackList = playlistManager.getPlaylists();
        // When there are no playlists (size 0), every track from MusicUiUtils.queryAllMusic is
        // used instead. forceReset makes the first refresh start the pager at 0, and a list that
        // is still empty leads to showEmptyState below.
        if (trackList.size() <= 0) {
            forceReset = true;
            trackList = MusicUiUtils.queryAllMusic(AppContext.getContext());
        }

        initPlayerData();
        if (trackList.size() <= 0) {
            showEmptyState();
        }
        initProgressHandler();
    }

    private void bindListeners() {
        searchView.setPlayDismissListener(this);
        // One shared listener dispatches on view id for every clickable drawer item and bottom-bar
        // view. An id with no case reaches default and does nothing.
        View.OnClickListener navClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_playpause:
                        // Hands the current play list id and trackList to
                        // EffectSettings.playFromList, so trackList must already be loaded by
                        // initPlaybackState.
                        EffectSettings.playFromList(EffectSettings.getPlayListId(), trackList);
                        break;
                    case R.id.iv_playlist:
                        showPlaylistPopup();
                        break;
                    case R.id.nav_equalizer:
                        openEqualizerPage();
                        break;
                    case R.id.nav_widget:
                        showInterstitialAd();
                        break;
                    case R.id.nav_rate_for_us:
                        openRateDialog();
                        break;
                    case R.id.nav_share:
                        shareApp();
                        break;
                    case R.id.nav_setting:
                        openSettings();
                        break;
                    case R.id.sidebar_eq_switch:
                        // Registers the equaliser switch callback again, so the sidebar icon
                        // follows later switch changes.
                        bindEqSwitch();
                        break;
                    case R.id.nav_marquee:
                        // Marks the marquee as seen and hides the drawer's red point before
                        // opening the marquee screen.
                        EffectSettings.markMarqueeSeen();
                        hideRedPoint();
                        MarqueeHelper.showMarquee(MainActivity.this);
                        break;
                    case R.id.nav_recommend:
                        Intent cpIntent = new Intent(MainActivity.this, GiftWithGameActivity.class);
                        // Request code 122: onActivityResult refreshes the drawer badge count when
                        // this screen returns.
                        startActivityForResult(cpIntent, 122);
                        break;
                    case R.id.nav_remove_ads:
                        openRemoveAds();
                        break;
                    case R.id.nav_theme:
                        openThemeSettings();
                        break;
                    default:
                        break;
                }
            }
        };
        // Every view below was found by findViews or setupNavigationDrawer, both of which ran in
        // onCreate, long before this setup step.
        playPauseButton.setOnClickListener(navClickListener);
        playlistButton.setOnClickListener(navClickListener);
        bottomPlayBar.setOnClickListener(navClickListener);
        equalizerItem.setOnClickListener(navClickListener);
        widgetItem.setOnClickListener(navClickListener);
        removeAdsItem.setOnClickListener(navClickListener);
        rateItem.setOnClickListener(navClickListener);
        shareItem.setOnClickListener(navClickListener);
        settingItem.setOnClickListener(navClickListener);
        eqSwitch.setOnClickListener(navClickListener);
        marqueeItem.setOnClickListener(navClickListener);
        recommendItem.setOnClickListener(navClickListener);
        themeItem.setOnClickListener(navClickListener);
        TitleClickCallback titleBarListener = new TitleClickCallback() {
            @Override
            public void onSearchClick() {
                // After the base call, closeSearch leads through hideSearchView to
                // searchView.showSearch(), which opens the search view.
                super.onSearchClick();
                closeSearch();
            }

            @Override
            public void onEqualizerClick() {
                super.onEqualizerClick();
                // Opens EQActivity directly with no interstitial, unlike the drawer's equaliser
                // item, which goes through openEqualizerPage.
                openEqualizer();
            }

            @Override
            public void onHomeClick() {
                openDrawer();
            }

            @Override
            public void onThemeClick() {
                openThemeSettings();
            }

            @Override
            public void onMenuClick(View anchor) {
                showPageMenu(anchor);
            }
        };
        titleBar.setTitleOnClickListener(titleBarListener);
        drawerToggle = new ActionBarDrawerToggle(
                MainActivity.this, drawerLayout, R.string.about,
                R.string.about) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Any exception from binding the promotion views is caught and ignored, so the
                // rest of the open handling still runs.
                try {
                    AppStateHelper.bindPromotionViews(MainActivity.this, promotionLayout, promotionIcon,
                            promotionInfo);
                } catch (Exception e) {
                }
                updateBadgeCount();
                // onBackPressed reads this flag to close the drawer first.
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerOpen = false;
                // titleBar is nulled in onDestroy, hence the check before refreshing its icons.
                if (titleBar != null) {
                    titleBar.refreshIcons();
                }
            }
        };
        // setDrawerListener keeps a single listener, so this toggle replaces any listener set
        // before it.
        drawerLayout.setDrawerListener(drawerToggle);
        // Page changes from the album-art pager arrive at this activity's PagerChangeListener
        // methods.
        albumArtPager.setOnPagerChangeListener(this);
    }

    private void showFragment() {
        // MainFragment is added with no back stack entry, so back never removes it, while pages
        // added later by showPage sit on top of it with entries. commitAllowingStateLoss lets the
        // commit go through even if state has already been saved when setup finishes.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, new MainFragment()).commitAllowingStateLoss();
    }

    private ActionReceiver actionReceiver;
    private MarqueeSmallCircleView smallMarqueeView;

    /**
     * Only the actions listed here reach ActionReceiver. Every broadcast that this activity sends
     * to itself also sets the package to getPackageName().
     */
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.select_track_to_updata_ui");
        filter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        filter.addAction("musicplayer.online.WAKEUP.EXIT");

        filter.addAction("musicplayer.online.clean_list");
        filter.addAction(AppConstants.ACTION_PLAYER_CHANGED);
        filter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.artwork_update_page");
        filter.addAction("musicplayer.online.update_page");
        filter.addAction("musicplayer.online.notify_ui");
        filter.addAction("musicplayer.online.eq_switch");
        filter.addAction("musicplayer.online.filter_notify_list");
        filter.addAction(AppConstants.ACTION_RESTART);
        filter.addAction("musicplayer.online.click_theme");
        // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Must run after setContentView. setupNavigationDrawer runs last because it reads
     * navigationView's header.
     */
    private void findViews() {
        titleBar = (DeepMusicTitle) findViewById(R.id.defualt_title);
        backgroundImage = (ImageView) findViewById(R.id.library_bg);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment);
        adContainer = (LinearLayout) findViewById(R.id.adlayout);
        bottomControl = findViewById(R.id.bottomcontrol);
        bottomPlayBar = (RelativeLayout) findViewById(R.id.bottom_play_bar);
        playPauseButton = (ImageView) findViewById(R.id.iv_playpause);
        playlistButton = (ImageView) findViewById(R.id.iv_playlist);
        tempView = (RelativeLayout) findViewById(R.id.temp_view);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        noTrackLayout = (LinearLayout) findViewById(R.id.rl_bottom_no_track);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_bottom_viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        // The album-art pager is built in code, initialised and then added to its container
        // instead of being inflated from the layout.
        albumArtPager = new AlbumArtViewPager(this);
        albumArtPager.init();
        viewPagerContainer.addView(albumArtPager);
        marqueeView = (MarqueeView) findViewById(R.id.am_sweepView);
        setupNavigationDrawer();
    }

    /**
     * Runs on an executor thread through loadFavoritesAsync. It creates the playlist named by the
     * favorites string and then broadcasts success; failures are only logged.
     */
    private void addFavoritesPlaylist() {
        try {
            MediaDeleter.addToPlaylist(getApplicationContext(), getResources().getString(R.string.favorites));
            sendBroadcast(new Intent("musicplayer.online.create_playlist_success").setPackage(getPackageName())); // a list loaded before it reloads
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler uiHandler;
    private PlayerSettings settingsStore;
    private View bottomControl;

    /**
     * Runs when the permission check calls onSetupRequired. trackList and trackListPopup are
     * assigned only in initPlaybackState, so it comes first, before the listeners and the receiver
     * whose handlers use them. The player service is stopped before the main fragment is added.
     */
    private void setupAfterPermission() {
        initPlaybackState();
        bindListeners();
        registerActionReceiver();
        stopPlaybackService();
        showFragment();
    }

    /**
     * Starts the effect screen through openTrackPicker, with request code 1029.
     */
    private void openPlaylistPopup() {
        openTrackPicker();
    }

    private void refreshPlaylistPopup() {
        noOp();
    }

    private void noOp() {
    }

    /**
     * Shows the home tab at position (HomeTabFactory: 0 explore, 1 library, 2 video, 3 "Me") over
     * the home rows, with back returning to them.
     */
    public void showPage(int position) {
        androidx.fragment.app.Fragment page = HomeTabFactory.createTabFragment(position);
        // addToBackStack gives onBackPressed a positive entry count, so back pops this page and
        // returns to the home rows.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, page).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** The shown page's options menu (its fragments' onCreateOptionsMenu) under the title bar's menu icon. */
    private void showPageMenu(View anchor) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, anchor);
        // onCreatePanelMenu fills the popup's menu with the activity's and fragments' option
        // items, and onPreparePanel lets them adjust it before it is shown.
        onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, popup.getMenu());
        onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, anchor, popup.getMenu());
        // Clicks are routed through onMenuItemSelected, so the same option handlers that serve an
        // action bar menu receive them.
        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item));
        popup.show();
    }

    public void showLibrary() {
        showPage(1);
    }

    /** The library on its playlists tab (PageFactory's tab 1). */
    public void showPlaylist() {
        // The tab is saved before the page is created, so the library page opens on it.
        PlayerSettings.getInstance(this).setLibraryTab(1);
        showPage(1);
    }

    public void showVideo() {
        showPage(2);
    }

    public void showFolder() {
        startActivity(new Intent(this, FolderActivity.class));
    }

    public void showRecent() {
        startActivity(new Intent(this, RecentActivity.class));
    }

    public void showFavorite() {
        startActivity(new Intent(this, FavoriteActivity.class));
    }

    public void showEqualizer() {
        openEqualizerPage();
    }

    /**
     * Guarded because onDestroy nulls titleBar.
     */
    public void setTitlePosition(int position) {
        if (titleBar != null) {
            titleBar.setPosition(position);
        }
    }

    /**
     * Installs a VM policy built from a fresh builder, which replaces whatever VM policy was
     * active before.
     */
    private void relaxStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * First half of a two-step pager update. This sets pagerSettling, and the next refreshPager
     * sees the flag, calls albumArtPager.refresh() once and clears it. Callers pair this with refreshPager. A call
     * without one, as in onTrackSwitched, leaves the flag set for whichever refreshPager runs
     * next.
     */
    private void setPagerPosition(int index) {
        if (albumArtPager != null) {
            albumArtPager.setPosition(index);
        }
        pagerSettling = true;
    }

    /**
     * If setPagerPosition armed pagerSettling, the pager is rebuilt once with refresh(), and both
     * pagerSettling and forceReset are cleared. In every case the pager then moves to its current
     * item, with animation when animate is true. Example: setPagerPosition(0) followed by
     * refreshPager(false) gives one rebuild and a jump without animation.
     */
    private void refreshPager(boolean animate) {
        if (pagerSettling) {
            if (albumArtPager != null) {
                albumArtPager.refresh();
            }
            pagerSettling = false;
            forceReset = false;
        }
        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(animate);
        }
    }

    /**
     * The theme red point is cleared in settings and on the title bar before the interstitial, so
     * the dot is gone even if the artwork screen is never reached.
     */
    private void openThemeSettings() {
        PlayerSettings.getInstance(this).setThemeRedPoint(false);
        if (titleBar != null) {
            titleBar.setThemeRedPoint(false);
        }
        BannerAdManager.getInstance().showInterstitialAd(this, () -> openArtworkPicker());
    }

    private void openEqualizer() {
        Intent equalizerIntent = new Intent(this, EQActivity.class);
        startActivity(equalizerIntent);
    }

    /**
     * Passes the saved EQ preset id. onActivityResult handles request 1029 for CustomEqActivity's
     * RESULT_SAVED and RESULT_BACK codes.
     */
    private void openTrackPicker() {
        Intent effectIntent = IntentFactory.createEffectIntent(this, 0, PlayerSettings.getInstance(this).getEqPresetId(), true);
        startActivityForResult(effectIntent, 1029);
    }

    private void closeSearch() {
        hideSearchView();
    }

    /**
     * Calls searchView.showSearch(), so this opens the search view.
     */
    private void hideSearchView() {
        searchView.showSearch();
    }

    private void saveCurrentState() {
        // The playback snapshot is written only when a current track exists, so an empty player
        // leaves the last saved values in place.
        if (playerStore != null && EffectSettings.getCurrentMusic() != null) {
            playerStore.setPosition(EffectSettings.getPlayPosition());
            playerStore.setPlayListId(EffectSettings.getPlayListId());
            playerStore.setTrackId(EffectSettings.getCurrentMusic().getId());
            playerStore.setShuffleMode(EffectSettings.getShuffleMode());
            playerStore.setDuration(EffectSettings.getDuration());
        }
        // This step runs whenever the repository exists, even with no current track. It reloads
        // first and is then given the current queue.
        if (playlistManager != null) {
            playlistManager.reload();
            playlistManager.setTracks(EffectSettings.getCurrentTracks());
        }
    }

    /**
     * Settings open only through the ad manager's follow-up callback.
     */
    private void openSettings() {
        BannerAdManager.getInstance().showInterstitialAd(this, () -> launchSettingsActivity());
    }

    private void launchSettingsActivity() {
        Intent settingsIntent = new Intent(this, SettingActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Opens the artwork screen with argument 1. openThemeSettings also reaches it after its
     * interstitial.
     */
    private void openArtworkPicker() {
        Intent artworkIntent = IntentFactory.createArtworkIntent(this, 1);
        startActivity(artworkIntent);
    }

    private ImageView playlistButton;
    private ImageView headImage;
    private RelativeLayout equalizerItem;
    private RelativeLayout widgetItem;
    private RelativeLayout shareItem;
    private RelativeLayout themeItem;
    private RelativeLayout removeAdsItem;
    private RelativeLayout rateItem;
    private RelativeLayout settingItem;
    private RelativeLayout marqueeItem;
    private RelativeLayout recommendItem;

    private void openWebPage() {
        WebLauncher.open(this);
    }

    private void openRateDialog() {
        RateHelper.showRate(this);
    }

    private void openRemoveAds() {
    }

    /**
     * A share failure is logged and otherwise ignored.
     */
    private void shareApp() {
        try {
            MediaDeleter.shareText(this, "Music Player", AppContext.getString(R.string.share_txt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the popup that initPlaybackState creates. The popup is anchored to the playlist
     * button, and this activity is its PopupHostCallback host.
     */
    private void showPlaylistPopup() {
        trackListPopup.setHost(this);
        trackListPopup.setAnchor(playlistButton);
        trackListPopup.show();
    }

    private PlayerStore playerStore;
    private PlaylistRepository playlistManager;
    private LibraryRepository albumManager;
    private AlbumArtViewPager albumArtPager;
    private TextView promotionInfo;
    private View promotionLayout;
    private ImageView promotionIcon;
    /**
     * Read from playerStore in initPlaybackState. startProgressUpdates shows savedPosition on the
     * bar and seeks a stopped player to it.
     */
    private long savedTrackId;
    private int savedPosition;
    /**
     * Raw list fed to EffectSettings and the pager: the playlists result, or every track found by
     * queryAllMusic.
     */
    private List trackList;

    /**
     * Registered in registerActionReceiver without a handler, so onReceive runs on the main thread
     * and touches views directly.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Each action is matched once in this chain; unknown actions fall through with no
            // effect.
            if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                handleTrackIntent(intent);
            } else if (action.equals("musicplayer.online.select_track_to_updata_num")) {
                intent.getBooleanExtra("isClickTitleToSelectAll", false);
                intent.getIntExtra("listSize", 0);
            } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")) {
                if (inPlaylistFragment) {
                    inPlaylistFragment = false;
                }
            } else if (action.equals("musicplayer.online.WAKEUP.EXIT")) {
                finish();
            } else if (action.equals(AppConstants.ACTION_PLAYER_CHANGED)) {
                if (uiHandler != null) {
                    // The play icon update is delayed 500 ms through uiHandler. onDestroy removes
                    // its pending callbacks and nulls it, so a broadcast arriving afterwards skips
                    // this step.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playPauseButton.setImageDrawable(
                                    EffectSettings.isPlaying() ?
                                            AppContext.getContext().getResources().getDrawable(R.drawable.play_ic_play) :
                                            AppContext.getContext().getResources().getDrawable(R.drawable.play_ic_stop));
                            refreshPlaylistPopup();
                        }
                    }, 500);
                }
                // The store is marked dirty at once, not inside the delayed block.
                playerStore.setDirty(true);
            } else if ("musicplayer.online.clean_list".equals(action)) {
                showEmptyState();
            } else if (action.equals("musicplayer.online.android.intent.action.ui.state.action")) {
                refreshStateUi(false);
            } else if (action.equals("musicplayer.online.detail_update_page")) {
                // Arms position 0 and refreshes the pager once. The detail and update-page actions
                // also reload the track popup; the artwork action below does not.
                setPagerPosition(0);
                refreshPager(false);
                resetPlaylistPopup();
            } else if (action.equals("musicplayer.online.artwork_update_page")) {
                setPagerPosition(0);
                refreshPager(false);
            } else if ("musicplayer.online.update_page".equals(action)) {
                setPagerPosition(0);
                refreshPager(false);
                resetPlaylistPopup();
            } else if ("musicplayer.online.notify_ui".equals(action)) {
                // Forces the progress timer on, even when the player is not playing.
                refreshPlaybackTimer(true);
            } else if ("musicplayer.online.eq_switch".equals(action)) {
                updateEqSwitchIcon();
            } else if ("musicplayer.online.filter_notify_list".equals(action)) {
                // After the queue is filtered, three broadcasts tell other screens to redraw their
                // filtered lists and counts.
                filterTracks();
                sendBroadcast(new Intent("musicplayer.online.recent_filter_notifiy").setPackage(getPackageName()));
                sendBroadcast(new Intent("musicplayer.online.track_filter_notifiy").setPackage(getPackageName()));
                sendBroadcast(new Intent("musicplayer.online.main_library_track_number").setPackage(getPackageName()));
            }
            else if ("musicplayer.online.click_theme".equals(action)) {
                if (titleBar != null) {
                    titleBar.setThemeRedPoint(false);
                }
            }
            else if (AppConstants.ACTION_RESTART.equals(action)) {
                // Starts a fresh task with this activity; see restartActivity.
                restartActivity();
            }
        }
    }

    /**
     * The bundle decides currentPlaylistId: a playlist detail page supplies its id, and anything
     * else resets it to 0.
     */
    private void handleTrackIntent(Intent intent) {
        if (intent != null) {
            Bundle trackBundle = intent.getExtras();
            trackBundle.getBoolean("disPlaySelectTitle");
            boolean isPlaylistDetail = trackBundle.getBoolean("isPlaylistDetail");
            currentPlaylistId = 0;
            if (isPlaylistDetail) {
                currentPlaylistId = trackBundle.getLong("currentPlaylistId");
            }
        }
    }

    private void onPlaylistChanged() {
    }

    /**
     * Stores the path under a key for the artwork type and track id. Types 0 and 1 send no
     * type-specific broadcast. Any other type broadcasts the action from actionForType with the
     * list position, so that list can update just that item.
     */
    private void saveArtwork(String path, int artworkType, long trackId, int position) {
        PlayerSettings prefs = new PlayerSettings(this);
        String artworkKey = AppConstants.keyForType(artworkType);
        prefs.saveArtworkPath(artworkKey, trackId, path);
        if (artworkType != 0 && artworkType != 1) {
            Intent artworkIntent = new Intent(AppConstants.actionForType(artworkType));
            artworkIntent.putExtra("artwork_position", position);
            artworkIntent.setPackage(getPackageName());
            sendBroadcast(artworkIntent);
        }
        sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify").setPackage(getPackageName()));
        sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify").setPackage(getPackageName()));
        // Only when the edited track is the one playing does the pager refresh, through this
        // activity's own artwork_update_page handler, and the widget update.
        if (EffectSettings.getCurrentMusic() != null) {
            if (trackId == EffectSettings.getCurrentMusic().getId()) {
                sendBroadcast(new Intent("musicplayer.online.artwork_update_page").setPackage(getPackageName()));
                sendBroadcast(new Intent("musicplayer.online.update_widget").setPackage(getPackageName()));
            }
        }
        clearPendingArtwork();
    }

    /**
     * Resets the pending id and position to -1, the same value that handleArtworkIntent treats as
     * missing.
     */
    private void clearPendingArtwork() {
        pendingArtworkId = -1;
        pendingArtworkPosition = -1;
    }

    private TrackListPopup trackListPopup;

    /**
     * EffectSettings is initialised before the pager and before updatePlaybackUi, which reads its
     * current track. The pager starts at item 0, and a tap on any page opens PlayActivity.
     */
    private void initPlayerData() {
        EffectSettings.initPlayer(playerStore, trackList, true);
        albumArtPager.setItems(0, trackList, new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                openPlayScreen();
            }
        });
        updatePlaybackUi(true, true);
    }

    /**
     * Leaves the shared player empty: stopped, with no current track, index 0 and an empty queue.
     */
    private void showEmptyState() {
        EffectSettings.clearPlayer();
        onClearHook();
        noTrackLayout.setVisibility(View.VISIBLE);
        albumArtPager.setVisibility(View.GONE);
        playPauseButton.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.play_ic_stop));
        EffectSettings.stop();
        EffectSettings.setCurrentTrack(null);
        EffectSettings.setPlayIndex(0);
        EffectSettings.setQueue(new long[0]);
        // Both flags make the next pass that finds a track rebuild the pager at position 0. The
        // updatePlaybackUi call below does nothing now, because it acts only when a current track
        // exists.
        needsReload = true;
        forceReset = true;
        updatePlaybackUi(true, true);
    }

    private void onClearHook() {
    }

    /**
     * Applies only in immersive mode with notch support. It adds notchHeight to tempView's current
     * height; for example, 56 px plus 24 px gives 80 px.
     */
    private void adjustBannerHeight() {
        if (BaseApplication.immersive && BaseApplication.notchSupported) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    tempView.getLayoutParams();
            layoutParams.height = layoutParams.height + BaseApplication.notchHeight;
            tempView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Any failure is ignored, such as a null eqSwitch before the drawer has been set up.
     */
    private void updateEqSwitchIcon() {
        try {
            PlayerSettings settings = PlayerSettings.getInstance(this);
            int presetId = settings.getEqPresetId();
            // -1 means no preset is active
            boolean presetOff = (presetId == -1);
            int iconRes = presetOff ?
                    R.drawable.sidebar_icon03_switch_off :
                    R.drawable.sidebar_icon03_switch_on;
            eqSwitch.setImageDrawable(
                    AppContext.getContext().getResources().getDrawable(iconRes)
            );
        } catch (Exception e) {
        }
    }

    /**
     * bottomControl is passed to the permission helper as its view. Results come back through
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        PermissionUtils.requestPermissions(this, bottomControl, this);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK finishes the activities in the
     * current task and starts a fresh MainActivity as its root.
     */
    private void restartActivity() {
        Intent restartIntent = new Intent(this, MainActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartIntent);
    }

    /**
     * Does nothing when there is no current track. Otherwise it shows the pager, syncs the play
     * icon (play_ic_play while playing, play_ic_stop otherwise) and reloads the popup if it holds
     * no tracks.
     */
    private void updatePlaybackUi(boolean setPlayIcon, boolean forceRefresh) {
        if (EffectSettings.getCurrentMusic() != null) {
            noTrackLayout.setVisibility(View.GONE);
            albumArtPager.setVisibility(View.VISIBLE);
            if (playPauseButton != null) {
                playPauseButton.setImageDrawable(EffectSettings.isPlaying() ?
                        AppContext.getContext().getResources().getDrawable(R.drawable.play_ic_play) :
                        AppContext.getContext().getResources().getDrawable(R.drawable.play_ic_stop));
            }
            TrackListPopup tlp = trackListPopup;
            if (null != tlp && tlp.getTracks().size() == 0) {
                resetPlaylistPopup();
            }
            if ((setPlayIcon && lastTrackId != EffectSettings.getCurrentMusic().getId()) || needsReload) {
                // The pager refreshes when setPlayIcon is true and the track id differs from
                // lastTrackId, or when needsReload is pending. needsReload is passed as force, so
                // a pending reload also arms position 0, and it is cleared afterwards.
                refreshAfterChange(needsReload);
                needsReload = false;
            }
            if (progressBar != null) {
                // The bar's maximum is the duration rounded to a whole number, so 215432.6 becomes
                // 215433, in the same units as the handler's progress values.
                int duration = (int) Math.round(EffectSettings.getDuration());
                progressBar.setMax(duration);
            }
            refreshPlaybackTimer(false);
            // Recorded last, so the change check above always compares against the track that the
            // previous call showed.
            lastTrackId = EffectSettings.getCurrentMusic().getId();
        }
    }

    /**
     * Runs once from initProgressHandler. The bar shows savedPosition, a stopped player is seeked
     * there, and the timer is forced on.
     */
    private void startProgressUpdates() {
        progressBar.setProgress(savedPosition);
        if (!EffectSettings.isPlaying()) {
            EffectSettings.seekTo(savedPosition);
        }
        refreshPlaybackTimer(true);
    }

    /**
     * With forceReset or force, the pager is armed for position 0. updatePagerAfterResume then
     * runs its own refreshPager, which consumes the flag, and the last refreshPager only moves to
     * the current item.
     */
    private void refreshAfterChange(boolean force) {
        if (forceReset || force) {
            setPagerPosition(0);
        }
        updatePagerAfterResume();
        refreshPager(false);
    }

    /**
     * Set after a return-from-background pass, so the pass after it moves the pager back to 0.
     */
    private boolean shouldResetPager = false;

    /**
     * Two passes follow onBackgroundChanged. The first sees returningFromBackground, arms position
     * 1, clears that flag and sets shouldResetPager. The next call sees shouldResetPager with no
     * new return and arms position 0. A second return in between postpones the reset and arms
     * position 1 again.
     */
    private void updatePagerAfterResume() {
        if (shouldResetPager) {
            if (!returningFromBackground) {
                shouldResetPager = false;
                setPagerPosition(0);
            }
        }
        if (returningFromBackground) {
            setPagerPosition(1);
            returningFromBackground = false;
            shouldResetPager = true;
        }
        refreshPager(false);
    }

    /**
     * Timer and task stored by setProgressTimer and handed back to EffectSettings to stop them.
     */
    private TimerTask progressTimerTask;
    private ProgressBar progressBar;
    private Timer progressTimer;

    private ProgressHandler progressHandler;

    /**
     * Called at the end of initPlaybackState. It replaces the handler made in onCreate before
     * startProgressUpdates restarts the timer with it.
     */
    private void initProgressHandler() {
        progressHandler = new ProgressHandler(this);
        startProgressUpdates();
    }

    /**
     * Handles only messages whose what is 1. Their "progress" int becomes the bar's progress, and
     * negative values are dropped.
     */
    public class ProgressHandler extends Handler {
        private final WeakReference progressRef;

        /**
         * Only the application context is held, and weakly. Messages are dropped once it is gone.
         */
        public ProgressHandler(Context context) {
            progressRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void handleMessage(Message msg) {
            if (progressRef == null) return;
            Context activity = (Context) progressRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                Bundle progressBundle = msg.getData();
                if (progressBundle != null) {
                    progressBundle.getString("total");
                    progressBundle.getString("currentProgress");
                    int progress = progressBundle.getInt("progress");
                    if (progress < 0) return;
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * A positive count is shown as text and zero hides the badge. When ads are removed, neither
     * branch runs and the badge keeps its visibility.
     */
    private void updateBadgeCount() {
        try {
            if (!AppStateHelper.isAdsRemoved() && AppStateHelper.getBadgeCount() > 0) {
                badgeText.setText("" + AppStateHelper.getBadgeCount());
                badgeText.setVisibility(View.VISIBLE);
            } else if (!AppStateHelper.isAdsRemoved() && AppStateHelper.getBadgeCount() == 0) {
                badgeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RelativeLayout tempView;
    private RedPointView redPoint;
    /**
     * Does nothing when no red point view was found in the header.
     */
    private void hideRedPoint() {
        if (redPoint != null) {
            redPoint.hide();
        }
    }

    private RelativeLayout bottomPlayBar;
    private LinearLayout noTrackLayout;
    private RelativeLayout viewPagerContainer;
    private ImageView eqSwitch;
    private TextView badgeText;
    /**
     * Lifecycle flags: onResume sets isForeground and clears isPaused, and onPause does the
     * reverse.
     */
    public boolean isPaused = false;
    public boolean isForeground = false;

    private DrawerLayout drawerLayout;
    private FrameLayout fragmentContainer;

    private LinearLayout adContainer;

    private ActionBarDrawerToggle drawerToggle;

    private ImageView playPauseButton;

    private NavigationView navigationView;

    public DeepMusicTitle titleBar;

    private ImageView backgroundImage;

    private MaterialSearchView searchView;

    /**
     * Opens the sound-effect list for SoundEffectListActivity.REQUEST_CODE. The 1029 result
     * handler calls it when a saved preset came from the sidebar.
     */
    public void openSoundEffects(ArrayList arrayList) {
        Intent soundEffectIntent = IntentFactory.createSoundEffectIntent(this);
        startActivityForResult(soundEffectIntent, SoundEffectListActivity.REQUEST_CODE);
    }

    /**
     * The drawer is sized to 80% of the display width, so 1080 px gives 864. The header comes from
     * navigationView.getHeaderView(0). Pixel sizes are 20 or 30 times density, truncated, so 20 dp at density
     * 2.75 gives 55 px.
     */
    private void setupNavigationDrawer() {
        LinearLayout linearLayout = (LinearLayout) navigationView.getHeaderView(0);
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams drawerLayoutParams = navigationView.getLayoutParams();
        drawerLayoutParams.width = (int) (display.getWidth() * 0.8);
        navigationView.setLayoutParams(drawerLayoutParams);
        headImage = (ImageView) linearLayout.findViewById(R.id.head_image);
        headImage.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.sidebar_top_img));
        promotionLayout = linearLayout.findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = (ImageView) linearLayout.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionInfo = (TextView) linearLayout.findViewById(R.id.promotion_play_icon_layout_app_info);
        equalizerItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_equalizer);
        themeItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_theme);
        widgetItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_widget);
        removeAdsItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_remove_ads);
        rateItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_rate_for_us);
        shareItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_share);
        settingItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_setting);
        eqSwitch = (ImageView) linearLayout.findViewById(R.id.sidebar_eq_switch);
        redPoint = (RedPointView) linearLayout.findViewById(R.id.red_point);
        hideRedPoint();
        // A pending switch state registers the EQ switch callback and then clears the pending
        // flag. Otherwise the icon is set from the saved preset.
        if (PlayerSettings.getInstance(this).isSwitchPending()) {
            bindEqSwitch();
            PlayerSettings.getInstance(this).setSwitchPending(false);
        } else {
            updateEqSwitchIcon();
        }
        badgeText = (TextView) linearLayout.findViewById(R.id.tv_badge);
        marqueeItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_marquee);
        recommendItem = (RelativeLayout) linearLayout.findViewById(R.id.nav_recommend);
        smallMarqueeView = (MarqueeSmallCircleView) linearLayout.findViewById(R.id.smallCircleView);
        MarqueeHelper.bindSmallCircle(this, smallMarqueeView);
        RelativeLayout.LayoutParams promotionLayoutParams = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        // The promotion row gets a 20 dp top margin and a 40 dp height, converted by
        // AppContext.dpToPx.
        promotionLayoutParams.topMargin = AppContext.dpToPx(20);
        promotionLayoutParams.height = AppContext.dpToPx(40);
        promotionLayout.setLayoutParams(promotionLayoutParams);
        RelativeLayout.LayoutParams promotionIconParams = (RelativeLayout.LayoutParams) promotionIcon.getLayoutParams();
        // These width and height writes go through getLayoutParams() directly, which is the same
        // object as promotionIconParams.
        promotionIcon.getLayoutParams().width = (int) (20 * getResources().getDisplayMetrics().density);
        promotionIcon.getLayoutParams().height = (int) (20 * getResources().getDisplayMetrics().density);
        promotionIconParams.setMargins((int) (20 * getResources().getDisplayMetrics().density), 0, 0, 0);
        promotionIconParams.setMarginStart((int) (20 * getResources().getDisplayMetrics().density));
        promotionInfo.setTextSize(14);
        promotionInfo.setTextColor(AppContext.getContext().getResources().getColor(R.color.side_promotion_text_color));
        RelativeLayout.LayoutParams promotionInfoParams = (RelativeLayout.LayoutParams) promotionInfo.getLayoutParams();
        promotionInfoParams.setMargins((int) (30 * getResources().getDisplayMetrics().density), 0, 0, 0);
        promotionInfoParams.setMarginStart((int) (30 * getResources().getDisplayMetrics().density));
        applyNavigationTheme();
    }

    private boolean returningFromBackground = false;

    private MarqueeView marqueeView;

    /**
     * A null drawerLayout is skipped, and an exception while opening is logged.
     */
    public void openDrawer() {
        try {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mainHandler;

    /**
     * The source argument does not affect the result; only the intent is checked. The method
     * returns true when it handled a cutter launch.
     */
    private boolean handleLaunchIntent(Intent launchIntent, int source) {
        return handleCutterIntent(launchIntent);
    }

    /**
     * Only an intent with fromCutter set to true is handled. If the fragment container holds
     * exactly one child, the back stack is popped. The folder detail page then opens on cutterPath
     * minus its last character, so "Music/Cutter/" becomes "Music/Cutter". A non-empty cutterPath
     * is required for that substring.
     */
    private boolean handleCutterIntent(Intent intent) {
        if (intent != null) {
            boolean fromCutter = intent.getBooleanExtra("fromCutter", false);
            if (fromCutter) {
                if (fragmentContainer != null && fragmentContainer.getChildCount() == 1) {
                    getSupportFragmentManager().popBackStack();
                }
                String path = SystemBarHelper.cutterPath.substring(0, SystemBarHelper.cutterPath.length() - 1);
                FragmentNavigator.showFolderDetailFragment(this, null, path, "Music Cutter", true);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Theme, handler and system bar setup run before setContentView. Stores, handlers and views
     * come after it, and player setup waits for onServiceConnected.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ThemeUtils.init(this);
        uiHandler = new WeakHandler(this);
        MarqueeHelper.initMarquee(this);
        // notchSupported takes isTablet's result here. Together with immersive it gates
        // FLAG_LAYOUT_NO_LIMITS below and adjustBannerHeight later.
        BaseApplication.notchSupported = AppContext.isTablet(this);
        SystemBarHelper.setup(this);
        if (BaseApplication.immersive && BaseApplication.notchSupported) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (BaseApplication.currentTheme == BaseApplication.THEME_WHITE) {
            // The white theme asks for light status and navigation bars, so their icons draw dark
            // on the white background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_main);
        playerStore = PlayerStore.getInstance(this);
        settingsStore = PlayerSettings.getInstance(this);
        mainHandler = new Handler();
        // Made here too: onResume starts the progress timer, which sends to it, before the service connects.
        progressHandler = new ProgressHandler(this);
        findViews();
        loadAdBanner();
        // skipSplash covers one creation only: ads are initialised unless it is set, and it is
        // cleared right after.
        if (!BaseApplication.skipSplash) {
            BannerAdManager.getInstance().initAds(this);
        }
        BaseApplication.skipSplash = false;
        relaxStrictMode();
    }

    /**
     * Calls no super and writes nothing, so a recreated activity gets no saved view or fragment
     * state back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The receiver is unregistered only if setup registered it. Pending handler callbacks are
     * removed so that delayed icon updates, pager refreshes and play calls do not reach released
     * views. needsReload is reset, so a new instance starts without a pending reload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeUtils.release();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        stopPlaybackService();

        inPlaylistFragment = false;
        EffectSettings.stopProgressTimer(progressTimer, progressTimerTask);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        ImageLoader.clear(backgroundImage);
        if (fragmentContainer != null) {
            fragmentContainer = null;
        }
        if (adContainer != null) {
            adContainer = null;
        }
        if (searchView != null) {
            searchView = null;
        }
        if (bottomControl != null) {
            bottomControl = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        MarqueeHelper.releaseMarquee(marqueeView, smallMarqueeView);
        needsReload = false;
        AppStateHelper.release(getApplication());
    }

    /**
     * Passes 5 as the source. A fromCutter intent arriving while the activity runs still opens the
     * cutter folder page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleLaunchIntent(intent, 5);
        }
    }

    /**
     * The progress timer stops while the screen is not visible; onResume restarts it only if the
     * player is playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        isPaused = true;
        onPauseHook();
        EffectSettings.stopProgressTimer(progressTimer, progressTimerTask);
    }

    private void onPauseHook() {
    }

    /**
     * Results go to PermissionUtils, which made the request in requestStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * MusicUiUtils sees every result before the request-code checks below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.fenvaro.music.base.ui.utils.MusicUiUtils.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 1026 && resultCode == RESULT_OK) {
            // The library page's select-bar delete was approved: the same steps as MultipleActivity.
            EffectSettings.removeDeleted(this, EffectSettings.getSelectedList());
            sendBroadcast(new Intent("musicplayer.online.main_refresh_number").setPackage(getPackageName()));
            androidx.fragment.app.Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment);
            // performAction(0) runs only when select mode is still on and the current page
            // implements MainCallbacks.
            if (EffectSettings.isSelectMode() && page instanceof app.playlist.MainCallbacks) {
                ((app.playlist.MainCallbacks) page).performAction(0);
            }
        }
        // 12306 is the return from the app-details settings screen that the rationale dialog
        // opens; the permission is asked for again.
        if (requestCode == 12306) {
            requestStoragePermission();
        } else if (requestCode == 1020) {
            handlePickedFile(resultCode, data);
        } else if (requestCode == 1021
                && resultCode == 1022) {
            // Runs only when request 1021 comes back with result code 1022.
            handleArtworkIntent(data);
        } else if (requestCode == 1029 && resultCode == CustomEqActivity.RESULT_SAVED) {
            if (data != null) {
                boolean saveSoundEffect = data.getBooleanExtra("save_sound_effect", false);
                data.getIntExtra("pageType", -1);
                int addId = data.getIntExtra("addId", -1);
                boolean sideBar = data.getBooleanExtra("sideBar", false);
                if (saveSoundEffect) {
                    PlayerSettings.getInstance(this).setSoundEffectPreset(addId);
                }
                if (sideBar) {
                    openSoundEffects(null);
                }
            }
            updateEqSwitchIcon();
        } else if (requestCode == 1029 && resultCode == CustomEqActivity.RESULT_BACK) {
            if (data != null) {
                // When the screen was left with hadChange set, Integer.MAX_VALUE is stored as the
                // sound-effect preset.
                boolean hadChange = data.getBooleanExtra("hadChange", false);
                if (hadChange) {
                    PlayerSettings.getInstance(this).setSoundEffectPreset(Integer.MAX_VALUE);
                }
            }
        } else if (requestCode == 1013) {
            MarqueeHelper.bindSmallCircle(this, smallMarqueeView);
            MarqueeHelper.bindMarquee(this, marqueeView);
        } else if (requestCode == 122) {
            updateBadgeCount();
        }
        // Runs after every result, whatever the request code.
        updateEqSwitchIcon();
    }

    /**
     * Acts only on RESULT_OK. It reads the MediaStore DATA column of the returned uri to get a
     * file path and saves it with the pending artwork values. Failures are logged, and the finally
     * block clears the pending values in every case.
     */
    private void handlePickedFile(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            Cursor cursor = null;
            try {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = this.getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String selectedImagePath = cursor.getString(column_index);
                cursor.close();
                saveArtwork(selectedImagePath, pendingArtworkType, pendingArtworkId, pendingArtworkPosition);
            } catch (Exception e) {
                e.printStackTrace();
                clearPendingArtwork();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                clearPendingArtwork();
            }
        }
    }

    private void handleArtworkIntent(Intent data) {
        if (data != null) {
            String path = data.getStringExtra("artwork_url");
            int artworkType = data.getIntExtra("artwork_type", -1);
            long trackId = data.getLongExtra("artwork_id", -1);
            int position = data.getIntExtra("artwork_position", -1);
            // All four extras must be usable: an empty path, or any of the three values at -1,
            // shows page_error and saves nothing.
            if (path.isEmpty() || artworkType == -1
                    || trackId == -1 || position == -1) {
                ToastUtil.showWarningToast(this, R.string.page_error);
                return;
            }
            saveArtwork(path, artworkType, trackId, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        isPaused = false;
        onResumeHook();
        if (AppStateHelper.needsRate()) {
            AppStateHelper.showRate(this);
        }
        // The timer restarts only while the player is playing, matching its stop in onPause.
        if (EffectSettings.isPlaying()) {
            EffectSettings.startProgressTimer(progressTimer, progressTimerTask, progressHandler, this);
        }
        MarqueeHelper.resumeMarquee(this, marqueeView);
    }

    private void onResumeHook() {
    }

    /**
     * Each service connection styles the title bar and background and then starts the permission
     * check, whose listener callbacks lead to onSetupRequired or onPermissionCheck.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        applyTheme();
        PermissionUtils.checkPermissions(this, bottomControl, this);
    }

    /**
     * Needs titleBar and backgroundImage from findViews.
     */
    private void applyTheme() {
        titleBar.setHomeIcon(true);
        titleBar.setMutilIcon(false);
        titleBar.setPosition(0);
        titleBar.setTitleText(AppContext.getString(R.string.music_player));
        titleBar.setMenuIcon(false);
        titleBar.setThemeIcon(true);
        titleBar.setTitleBackgroundColor(AppContext.getColor(R.color.library_title_backgroud_color));
        titleBar.setIconsVisible(true, true);
        // Themes one to three show home_bg, theme four shows home_bg2, and the white theme gets a
        // plain white background.
        if (BaseApplication.currentTheme == BaseApplication.THEME_ONE) {
            ImageLoader.display(R.drawable.home_bg, backgroundImage);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_TWO) {
            ImageLoader.display(R.drawable.home_bg, backgroundImage);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_WHITE) {
            backgroundImage.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_THREE) {
            ImageLoader.display(R.drawable.home_bg, backgroundImage);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_FOUR) {
            ImageLoader.display(R.drawable.home_bg2, backgroundImage);
        }
        // A non-zero skin colour overrides whichever image was set, using a ColorDrawable.
        if (ThemeUtils.getSkinColor() != 0) backgroundImage.setImageDrawable(new android.graphics.drawable.ColorDrawable(ThemeUtils.getSkinColor()));
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adjustBannerHeight();
    }

    /**
     * Only flags the return; updatePagerAfterResume acts on it at the next pager refresh.
     */
    @Override
    public void onBackgroundChanged() {
        super.onBackgroundChanged();
        returningFromBackground = true;
    }

    /**
     * Back handling goes in a fixed order: close an open drawer, then defer to the back stack when
     * getSupportFragmentManager().getBackStackEntryCount() is positive, then close an open search, and only then ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawerOpen) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        } else {
            int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
            if (fragmentCount > 0) {
                super.onBackPressed();
            } else {
                if (searchView != null && searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    AppStateHelper.showExitDialog(this);
                }
            }
        }
    }

    /**
     * onPause, onDestroy and refreshPlaybackTimer hand these back to
     * EffectSettings.stopProgressTimer.
     */
    @Override
    public void setProgressTimer(Timer timer, TimerTask timerTask) {
        this.progressTimer = timer;
        this.progressTimerTask = timerTask;
    }

    @Override
    public void onSetupRequired() {
        setupAfterPermission();
    }

    @Override
    public void onSearchShown() {
    }

    @Override
    public void onSearchDismissed() {
    }

    @Override
    public void onPopupOpened() {
    }

    @Override
    public void onPopupClosed() {
    }

    @Override
    public void onPagerIdle() {
    }

    @Override
    public void onListChanged(ArrayList list) {
    }

    /**
     * Sets the whole window's alpha: 0.5 makes it half transparent, and 1.0 restores it.
     */
    @Override
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

    /**
     * Broadcasts clean_list, which this activity's own receiver answers with showEmptyState.
     */
    @Override
    public void onCleanList() {
        sendBroadcast(new Intent("musicplayer.online.clean_list").setPackage(getPackageName()));
    }

    /**
     * The pager rebuilds at position 0 and animates the move only when shuffle is true.
     */
    @Override
    public void onShuffleChanged(boolean shuffle) {
        setPagerPosition(0);
        refreshPager(shuffle);
    }

    /**
     * EffectSettings.playPrevious runs 400 ms later on mainHandler, while the tutorial check runs
     * at once.
     */
    @Override
    public void onPlayRequested() {
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EffectSettings.playPrevious();
            }
        }, 400);
        showTutorialOnce();
    }

    /**
     * EffectSettings.playNext runs 400 ms later on mainHandler, with the same immediate tutorial
     * check.
     */
    @Override
    public void onNextRequested() {
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EffectSettings.playNext();
            }
        }, 400);
        showTutorialOnce();
    }

    /**
     * Runs at most once per process because of the static flag, and the choice is also persisted
     * in settings. The delayed albumArtPager.refresh() call is skipped if uiHandler has already been cleared.
     */
    private void showTutorialOnce() {
        if (!BaseApplication.tutorialShown) {
            BaseApplication.tutorialShown = true;
            PlayerSettings.getInstance(this).setTutorialShown(true);
            if (viewPagerContainer != null && uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        albumArtPager.refresh();
                    }
                }, 500);
            }
        }
    }

    /**
     * Reloads the popup, arms the pager at 0, then runs updatePlaybackUi with setPlayIcon true, so
     * the pager refreshes if the track changed or a reload is pending.
     */
    public void refreshStateUi(boolean forceRefresh) {
        resetPlaylistPopup();
        setPagerPosition(0);
        updatePlaybackUi(true, forceRefresh);
    }

    /**
     * Shows an interstitial first; its callback then starts the effect screen through
     * openPlaylistPopup.
     */
    public void openEqualizerPage() {
        BannerAdManager.getInstance().showInterstitialAd(this, () -> openPlaylistPopup());
    }

    private void loadFavoritesAsync() {
        ExecutorProvider.getExecutor().execute(() -> addFavoritesPlaylist());
    }

    /**
     * Marks the service as not running before stopping it.
     */
    private void stopPlaybackService() {
        EffectSettings.setServiceRunning(false);
        EffectSettings.stopService();
    }

    /**
     * Arms the pager flag without refreshing, so the next refreshPager performs the albumArtPager.refresh() step.
     */
    @Override
    public void onTrackSwitched() {
        setPagerPosition(0);
        saveCurrentState();
    }

    /**
     * A queue change asks for storage permission again through PermissionUtils.
     */
    @Override
    public void onQueueChanged() {
        requestStoragePermission();
    }

    @Override
    protected void onPlayerReset() {
        super.onPlayerReset();
        saveCurrentState();
    }

    @Override
    public void onPlayerStateChanged(int state) {
        super.onPlayerStateChanged(state);
        // Clearing the flag and setting it again right away means the refreshPager below always
        // runs albumArtPager.refresh(), whatever state the pager was in.
        if (pagerSettling) {
            pagerSettling = false;
        }
        setPagerPosition(0);
        refreshPager(false);
        EffectSettings.notifyPlayback(state, null, 2);
        MarqueeHelper.updateMarqueePlayback(this, EffectSettings.isPlaying(), marqueeView);
    }

    /**
     * changedTrack becomes updatePlaybackUi's setPlayIcon, so only a changed track, or a pending
     * reload, refreshes the pager. Three broadcasts then ask the list screens to redraw.
     */
    @Override
    public void onDataLoaded(boolean changedTrack) {
        super.onDataLoaded(changedTrack);
        onPlaylistChanged();
        updatePlaybackUi(changedTrack, true);
        sendBroadcast(new Intent("musicplayer.online.android.intent.action.ui.list_notifiy.action").setPackage(getPackageName()));
        sendBroadcast(new Intent("musicplayer.online.android.intent.action.ui.detail_list_notifiy.action").setPackage(getPackageName()));
        sendBroadcast(new Intent("musicplayer.online.add_to_recent_notify_action").setPackage(getPackageName()));
        MarqueeHelper.updateMarqueePlayback(this, EffectSettings.isPlaying(), marqueeView);
    }

    /**
     * Once the service is ready, the popup reloads its tracks and the current playback state is
     * saved.
     */
    @Override
    public void onServiceReady() {
        super.onServiceReady();
        resetPlaylistPopup();
        saveCurrentState();
    }

    /**
     * Moves to the current item without a rebuild and leaves pagerSettling as it was.
     */
    @Override
    public void onPagerBack() {
        super.onPagerBack();
        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(false);
        }
    }

    /**
     * Same as onPagerBack: a jump to the current item with no rebuild.
     */
    @Override
    public void onPagerReset() {
        super.onPagerReset();
        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(false);
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, this goes straight to
     * requestStoragePermission. Otherwise a rationale dialog offers the app settings screen or
     * leaving.
     */
    @Override
    public void onPermissionCheck() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        } else {
            RationaleDialog.show(MainActivity.this,
                    new PermissionDialogListener() {

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Confirm releases ads, then opens this app's details screen for
                            // request 12306; cancel dismisses the dialog and finishes the
                            // activity.
                            BannerAdManager.getInstance().releaseAds();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" scheme uri carrying this app's package points the
                            // details screen at this app.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 12306);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            MainActivity.this.finish();
                        }
                    });

        }
    }

    /**
     * The callback shows the off icon when enabled is false and the on icon otherwise. Failures
     * while setting it are ignored.
     */
    private void bindEqSwitch() {
        EffectSettings.registerSwitchCallback(MainActivity.this, new EqSwitchCallback() {
            @Override
            public void onSwitchChanged(boolean enabled, boolean off) {
                super.onSwitchChanged(enabled, off);
                try {
                    int iconRes = !enabled ?
                            R.drawable.sidebar_icon03_switch_off :
                            R.drawable.sidebar_icon03_switch_on;
                    eqSwitch.setImageDrawable(
                            AppContext.getContext().getResources().getDrawable(iconRes)
                    );
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Compares the current minimum duration in seconds with EffectSettings' filter duration. A
     * lower minimum adds tracks to the queue, a higher one removes them, and equal values change
     * nothing. Any exception shows an error toast.
     */
    private void filterTracks() {
        try {
            if (BaseApplication.minDurationSec < EffectSettings.getFilterDuration() && EffectSettings.getCurrentTracks() != null) {
                // add tracks that now pass the duration filter and are not yet queued
                List allTracks = EffectSettings.getAllTracks();
                List currentTracks = EffectSettings.getCurrentTracks();
                for (int i = 0; i < allTracks.size(); i++) {
                    boolean notInQueue = false;
                    for (int j = 0; j < currentTracks.size(); j++) {
                        if (((Music) currentTracks.get(j)).getId() == ((Music) allTracks.get(i)).getId()) {
                            notInQueue = false;
                            break;
                        }
                        notInQueue = true;
                    }
                    // Durations are divided by 1000 before comparing, so a 45000 ms track counts
                    // as 45 s and passes a 30 s minimum.
                    if (notInQueue && ((Music) allTracks.get(i)).getDuration() / 1000 >= BaseApplication.minDurationSec) {
                        EffectSettings.addTrack((Music) allTracks.get(i), false);
                    }
                }
            } else if (BaseApplication.minDurationSec > EffectSettings.getFilterDuration() && EffectSettings.getCurrentTracks() != null
                    && trackListPopup != null && EffectSettings.getCurrentTracks() != null) {
                // Tracks are removed by queue index through trackListPopup.removeItem, so the
                // popup must exist for this branch.
                List currentTracks = EffectSettings.getCurrentTracks();
                int size = currentTracks.size();
                // Walks backwards, so removing index i leaves the lower indices still to visit
                // unchanged; in a list of 6, index 4 goes before index 2.
                for (int i = size - 1; i >= 0; i--) {
                    if (null != currentTracks.get(i)
                            && ((Music) currentTracks.get(i)).getDuration() / 1000 < BaseApplication.minDurationSec) {
                        trackListPopup.removeItem(i);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.showErrorToast(this, R.string.error);
        }
    }

    /**
     * The white theme gets a solid white drawer, and every other theme gets the sidebar_bg
     * drawable.
     */
    private void applyNavigationTheme() {
        if (BaseApplication.currentTheme == BaseApplication.THEME_WHITE) {
            navigationView.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.white));
        } else {
            navigationView.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.sidebar_bg));
        }
        // The state rows pair by index with the colours array: the first row matches unchecked
        // items, the second checked ones. One list tints both the item icons and the item text.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                AppContext.getContext().getResources().getColor(R.color.menu_checked_color),
                AppContext.getContext().getResources().getColor(R.color.menu_uncheck_color),
        };
        ColorStateList iconColorStateList = new ColorStateList(states, colors);
        navigationView.setItemIconTintList(iconColorStateList);
        navigationView.setItemTextColor(iconColorStateList);
    }
}
