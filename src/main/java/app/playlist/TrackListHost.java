/*
 * Builds an artist detail screen as a fragment: it reads an artist id and title from its
 * arguments, fills a tab strip and view pager from ArtistPagerAdapter, and wires a title bar and a
 * selection bar to sort, filter and multi-select helpers inherited from MainCallbacks.
 * onCreateView sets the order: arguments first so the adapter and title get the id, then views,
 * listeners, title and colour, and last the broadcast receiver. The receiver handles two app
 * broadcasts: one shows or hides the selection bar and sets pager swiping from an extra, the other
 * runs performAction(0) once while addPending is set. Collapsing the app bar fades the title text
 * in and the header image and cover out. onDestroyView drops view references and unregisters the
 * receiver.
 */
package app.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import fenvaro.music.player.activity.MultipleActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;
import fenvaro.music.player.widget.NoScrollTabLayout;
import fenvaro.music.player.widget.NoScrollViewPager;

import ads.banner.EffectSettings;

import java.util.List;

import adapter.ArtistPagerAdapter;

import app.musicvideo.bridge.AnimationBridge;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ImageLoader;

import musicplayer.online.R;

/**
 * MainCallbacks supplies performAction, applySort, dispatchMenuAction, the layout and delete
 * helpers and the addPending flag, none of which are declared here.
 */
public class TrackListHost extends MainCallbacks {

    /**
     * Stays -1 when there are no arguments; readArguments shows an error toast for any value of
     * zero or below, but the screen is still built with that id.
     */
    private long artistId = -1;       // 艺术家ID
    private String artistTitle;       // 艺术家名字
    private View rootView;

    private DeepMusicTitle titleBar;
    private ImageView topBarBackground;
    private AppBarLayout appBarLayout;
    private NoScrollTabLayout tabLayout;
    /**
     * Public, but set to null in onDestroyView, so callers must check it before use.
     */
    public NoScrollViewPager viewPager;
    private ArtistPagerAdapter pagerAdapter;
    /**
     * Loaded in initViews before setupViewPager hands it to the adapter.
     */
    private String[] tabNames;
    private View coverView;
    private DeepSelectTitle selectTitle;
    private ImageView backgroundImage;
    /**
     * Registered at the end of onCreateView, then unregistered and cleared in onDestroyView.
     */
    private UiUpdateReceiver receiver;
    ProgressBar progressBar;

    /**
     * Calls initSelectTitle first, so the bar is looked up again and gets new listeners before
     * both flags are forwarded to updateSelectState.
     */
    private void refreshSelectTitle(final boolean display, final boolean refresh) {
        initSelectTitle();
        DeepSelectTitle deepSelectTitle = this.selectTitle;
        if (deepSelectTitle != null) {
            deepSelectTitle.updateSelectState(display, refresh);
        }
    }

    /**
     * The adapter is built from artistId, so readArguments must run before this. With an offscreen
     * limit of 2, up to two pages on each side of the current one stay created instead of being
     * destroyed when swiped away.
     */
    private void setupViewPager() {
        pagerAdapter = new ArtistPagerAdapter(getChildFragmentManager(), artistId);
        pagerAdapter.setTitles(tabNames);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Actions are matched by exact string and a null action is ignored. The second action acts
     * only while addPending is true and clears it, so one pending add leads to one
     * performAction(0).
     */
    private class UiUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.online.select_track_to_updata_ui")) {
                    applySelectTrackExtras(intent);
                } else if (action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")) {
                    if (addPending) {
                        performAction(0);
                        addPending = false;
                    }
                }
            }
        }
    }


    /**
     * The filter lists the same two actions that UiUpdateReceiver checks for.
     */
    private void registerReceiver12() {
        receiver = new UiUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.select_track_to_updata_ui");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        // From Android 13 an export flag can be passed, and apps targeting Android 14 must pass
        // one or registration throws. RECEIVER_NOT_EXPORTED keeps broadcasts from outside this
        // app from reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * The tab layout is linked to the pager before setupViewPager sets the adapter; the link
     * follows adapter changes, so the tabs fill from the adapter's titles once that call runs.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        titleBar = (DeepMusicTitle) rootView.findViewById(R.id.defualt_title);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        topBarBackground = (ImageView) rootView.findViewById(R.id.top_bar_bg);
        tabLayout = (NoScrollTabLayout) rootView.findViewById(R.id.tab);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewpager);
        tabNames = getResources().getStringArray(R.array.artist_tab_name);
        tabLayout.setupWithViewPager(viewPager);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.applayout);
        coverView = rootView.findViewById(R.id.ivmianbgcover);
        // Hides the multi-select, menu, EQ, search and home icons on the top title bar.
        titleBar.setMutilIcon(false);
        titleBar.setMenuIcon(false);
        titleBar.setEqIcon(false);
        titleBar.setSearchIcon(false);
        titleBar.setupToolbar(true, true);
        titleBar.setHomeIcon(false);
        titleBar.setUpToolbarGift(getActivity());
        setupViewPager();
        initSelectTitle();
    }

    /**
     * Empty target for the click listener set in initSelectTitle; setting that listener makes the
     * bar clickable, so taps on it stop at the bar.
     */
    private static void onSelectTitleClick(View view) {
    }


    /**
     * Shows the artist_bg drawable while loading or if the load fails. Any exception from the
     * lookup or the load is printed and the header image stays as it was.
     */
    private void loadTopBarBackground(String url) {
        try {
            ImageLoader.loadCover(url,
                    getContext().getResources().getDrawable(R.drawable.artist_bg),
                    topBarBackground, 0, 0, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One flag drives both pager swiping and the selection bar. A missing boolean extra reads as
     * false, so that case calls setScroll(false) and refreshSelectTitle(false, false).
     */
    private void applySelectTrackExtras(Intent intent) {
        if (intent != null) {
            boolean disPlaySelectTitle = intent.getExtras().getBoolean("disPlaySelectTitle");
            if (viewPager != null) {
                viewPager.setScroll(disPlaySelectTitle);
            }
            refreshSelectTitle(disPlaySelectTitle, false);
        }
    }

    /**
     * When arguments exist but lack "artist_id", getLong returns 0, which also brings up the
     * toast.
     */
    private void readArguments() {
        if (getArguments() != null) {
            artistId = getArguments().getLong("artist_id");
            artistTitle = getArguments().getString("artist_title");
        }
        if (artistId <= 0L) {
            AppContext.showToast(R.string.error);
        }
    }

    /**
     * Reselecting any tab, not just the first, calls refreshFirstTab.
     */
    private void setListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                refreshFirstTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
        });
        // Each sort callback passes its own number to applySort (Zero gives 0 up to Seven giving
        // 7), and the two filter callbacks pick the alternate or default layout. Failures are
        // printed and the screen is left as it was.
        SelectTitleListener selectTitleListener = new SelectTitleListener() {
            @Override
            public void onCancelSelectClick() {
                super.onCancelSelectClick();
                try {
                    // The child fragment at the current page index is treated as the visible page.
                    // If it is not an ArtistTracksFragment, or the lookup throws, the selection is
                    // not reset.
                    List<Fragment> list = getChildFragmentManager().getFragments();
                    if (list != null && list.size() > 0) {
                        Fragment fragment = list.get(viewPager.getCurrentItem());
                        if (fragment != null && (fragment instanceof ArtistTracksFragment)) {
                            ArtistTracksFragment artistTracksFragment = (ArtistTracksFragment) fragment;
                            TrackAdapter trackAdapter = artistTracksFragment.adapter;
                            if (trackAdapter != null) {
                                trackAdapter.resetSelection(false, 0L);
                                if (getActivity() != null) {
                                    FragmentActivity activity = getActivity();
                                    if (activity instanceof MultipleActivity) {
                                        // The host (ArtistDetailActivity) is used through its
                                        // MultipleActivity type. The count shown is the number of
                                        // tracks in the current page, or 0 when none are loaded.
                                        MultipleActivity multipleActivity =
                                                (MultipleActivity) activity;
                                        multipleActivity.updateSelectedTitle(false,
                                                artistTracksFragment.tracks == null ? 0 :
                                                        artistTracksFragment.tracks.size());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onSortZeroClick() {
                super.onSortZeroClick();
                try {
                    applySort(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike the other callbacks it does not call super; it hands back navigation to the
            // host activity when one is attached.
            @Override
            public void onBackClick() {
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onSortOneClick() {
                super.onSortOneClick();
                try {
                    applySort(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortFiveClick() {
                super.onSortFiveClick();
                try {
                    applySort(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortSixClick() {
                super.onSortSixClick();
                try {
                    applySort(6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortFourClick() {
                super.onSortFourClick();
                try {
                    applySort(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortThreeClick() {
                super.onSortThreeClick();
                try {
                    applySort(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortSevenClick() {
                super.onSortSevenClick();
                try {
                    applySort(7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortTwoClick() {
                super.onSortTwoClick();
                try {
                    applySort(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFilterSetClick() {
                super.onFilterSetClick();
                try {
                    applyAltLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFilterResetClick() {
                super.onFilterResetClick();
                try {
                    applyDefaultLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        titleBar.setTitleOnClickListener(selectTitleListener);

        AppBarLayout.OnOffsetChangedListener onOffsetChanged = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout layout, int i) {
                // The offset is 0 when fully expanded and minus the total scroll range when fully
                // collapsed, so abs runs from 0 to 1. Example: range 400 and offset -100 give
                // 0.25, so the title text is at 0.25 while the header and cover are at 0.75. A bar
                // with zero height gives 0.
                float abs = appBarLayout.getHeight() != 0 ?
                        ((float) Math.abs(i)) / ((float) layout.getTotalScrollRange()) : 0.0f;
                titleBar.setTitleTextAlpha(abs);
                topBarBackground.setAlpha(1.0f - abs);
                coverView.setAlpha(1.0f - abs);
            }
        };
        appBarLayout.addOnOffsetChangedListener(onOffsetChanged);
        // Page 0 shows the multi-select icon and position 11; every other page hides it and uses
        // 12. applyTitleAndColor starts at 11 to match the first page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (titleBar != null) {
                    titleBar.setMutilIcon(position == 0);
                    titleBar.setPosition(position == 0 ? 11 : 12);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }




    /**
     * artistTitle may be null when the arguments lack "artist_title".
     */
    private void applyTitleAndColor() {
        titleBar.setTitleText(artistTitle);
        titleBar.setPosition(11);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        loadArtistImage();
    }


    /**
     * Does nothing unless EffectSettings.isSelectMode() returns true.
     */
    public void refreshFirstTab() {
        if (EffectSettings.isSelectMode())
            dispatchMenuAction(0, 0);
    }

    /**
     * An id of 0 from AnimationBridge means no custom animation, so the default from the
     * superclass is used for that direction.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            int id = AnimationBridge.getEnterAnimation();
            if (id == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), id);
            }
        } else {
            int id = AnimationBridge.getExitAnimation();
            if (id == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), id);
            }
        }
    }

    /**
     * Looks the bar up in rootView, so it needs onCreateView to have inflated the layout. It runs
     * from initViews and again on every refreshSelectTitle, each time setting new listeners. Back
     * maps to performAction(0) and select-all to performAction(1).
     */
    protected void initSelectTitle() {
        selectTitle = (DeepSelectTitle) rootView.findViewById(R.id.select_title);
        selectTitle.setOnClickListener(v -> {

            onSelectTitleClick(v);
        });
        selectTitle.setAddStatusHeight(false);
        SelectTitleListener selectTitleListener = new SelectTitleListener() {
            @Override
            public void onBackClick() {
                performAction(0);
            }

            @Override
            public void onCheckClick() {
                super.onCheckClick();
                refreshIfSelectionEmpty();
            }

            @Override
            public void onSelectAllClick() {
                super.onSelectAllClick();
                performAction(1);
            }

            @Override
            public void onAddToPlaylistClick() {
                super.onAddToPlaylistClick();
                addSelectedToPlaylist();
            }

            @Override
            public void onRemoveClick() {
                super.onRemoveClick();
                showRemoveDialog();
            }

            @Override
            public void onDeleteClick() {
                super.onDeleteClick();
                deleteSelectedTracks();
            }
        };
        selectTitle.setSelectTitleOnClickListener(selectTitleListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied.
        // The calls below must keep this order because each uses fields set by the one before.
        rootView = inflater.inflate(R.layout.fragment_artist_detail, null);
        readArguments();
        initViews();
        setListeners();
        applyTitleAndColor();
        registerReceiver12();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Exceptions from unregistering are swallowed, and the receiver is cleared either way.
        super.onDestroyView();
        if (viewPager != null) {
            viewPager = null;
        }
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (tabLayout != null) {
            tabLayout = null;
        }
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
        // Clears both the background and the bitmap before dropping the reference.
        if (topBarBackground != null) {
            topBarBackground.setBackground(null);
            topBarBackground.setBackgroundDrawable(null);
            topBarBackground.setImageBitmap(null);
            topBarBackground = null;
        }
    }

    /**
     * Checks topBarBackground because onDestroyView sets it to null.
     */
    public void loadArtistImage() {
        if (topBarBackground != null) {
            loadTopBarBackground(MusicUiUtils.getArtistImage(getContext(), artistId, 2));
        }
    }

    /**
     * Returns this fragment itself, not the pager's current page.
     */
    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    /**
     * Gives the superclass the selection bar found by initSelectTitle; it is null before
     * onCreateView.
     */
    @Override
    protected DeepSelectTitle getTitleView() {
        return selectTitle;
    }

    /** The select title is bound in onCreateView. */
    @Override
    protected void updateSelectionState() {
    }

    /** Not a library tab: the page is found by its class. */
    @Override
    protected int getCurrentPageType() {
        return -1;
    }
}
