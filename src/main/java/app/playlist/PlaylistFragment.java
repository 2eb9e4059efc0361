/*
 * Shows the user's playlists in a RecyclerView, either as a list or as a two-column grid. A
 * "create playlist" entry comes first, a play-all header appears in list mode, and a footer holds
 * shortcut cards for recent, most-played, last-added, top-artist and top-album views.
 * PlaylistLoadTask fetches the playlists on a shared executor, and its result passes through
 * onPlaylistsLoaded, refreshAdapter, createAdapter and setupAdapter. Five small AsyncTasks fill
 * the footer counts. A BroadcastReceiver registered in initViews and removed in onDestroy triggers
 * most reloads. The playlists list is shared state: the adapter is built on it and click handlers
 * index into it by position.
 */
package app.playlist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.google.android.material.imageview.ShapeableImageView;

import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.ArtistDetailActivity;
import fenvaro.music.player.activity.ListenTimeActivity;
import fenvaro.music.player.activity.PlaylistDetailActivity;
import fenvaro.music.player.adapter.PlaylistAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.bottomsheet.PlaylistOptionSheet;

import androidx.core.content.res.ResourcesCompat;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.online.R;

import sheet.CreatePlaylistDialog;
import sheet.CreatePlaylistListener;

import oh.LibraryRepository;

import app.musicvideo.bridge.AppContext;
import oi.ClickUtils;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.ImageLoader;
import app.musicvideo.bridge.IntentFactory;
import app.musicvideo.bridge.PlayerSettings;

import p7.ListUpdateListener;

import base.BaseFragment;

import listener.MediaEventListener;

/**
 * Acts as a media event listener, so media changes, deletions and track updates reach it, and as a
 * list update listener passed to the option sheet. The list reloads from these callbacks and from
 * broadcasts, not from a fixed lifecycle step.
 */
public class PlaylistFragment extends BaseFragment implements MediaEventListener, ListUpdateListener {
    // ==================== 静态常量 ====================
    public static final String TAG = "w1";

    // ==================== 视图绑定 ====================
    RecyclerView recyclerView;
    /**
     * Shown when a load finishes with an empty or null list, hidden otherwise. Null-checked before
     * use because the layout may lack it.
     */
    RelativeLayout emptyTipLayout;
    /**
     * Toggled only for listType 1 and only when a load asks for progress.
     */
    ProgressBar progressBar;

    // ==================== 列表相关状态 ====================
    private PlaylistChangeReceiver changeReceiver;
    /**
     * At most one playlist load is tracked. loadPlaylists cancels it only while RUNNING, and
     * onDestroy cancels it whatever its state.
     */
    private PlaylistLoadTask loadTask;
    /**
     * Created on the first load and afterwards cleared and refilled in place, so the same object
     * stays behind the adapter and the position-based click handlers.
     */
    private List playlists;
    /**
     * Null until the first load completes. Set back to null when the list animation is turned off,
     * which makes refreshAdapter build a new one.
     */
    private BaseQuickAdapter adapter;

    // ==================== 配置参数 ====================
    private String favoritesTitle = "";
    /**
     * 0 selects the main-playlist item layout, a linear manager and the only type that reacts to
     * sort broadcasts and sends the count broadcast. Any other value uses the view-mode layouts.
     */
    private int listType = 1;              // 参数 type，默认 1
    /**
     * 1 means a linear list with the play-all header. Any other value gives a two-column grid. It
     * is persisted through PlayerSettings.
     */
    private int viewMode = 0;              // 当前视图模式
    private PlayerSettings prefs;
    private View rootView;

    // ==================== 头尾视图和统计计数视图 ====================
    private View headerView;
    /**
     * Inflated once in initViews and reattached to every new adapter as its footer.
     */
    private View footerView;
    /**
     * Filled from onPlaylistsLoaded with the playlist count in parentheses.
     */
    private TextView playlistCountView;
    private TextView recentPlayCountView;
    private TextView lastAddedCountView;
    private TextView topArtistCountView;
    private TextView topAlbumCountView;
    private TextView mostTimeCountView;

    // ==================== 接口回调：列表项点击 ====================
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // Held in a field so setupAdapter can attach the same listener instance to each newly
        // built adapter.
        onPlaylistItemClick(adapter, view, position);
    };

    // ==================== 接口回调：子项点击（更多菜单） ====================
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup_menu child opens the option sheet. Clicks on other children are
            // ignored.
            if (view.getId() == R.id.popup_menu) {
                showPlaylistOptions(view, position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container supplies the layout params when the
        // view is attached.
        rootView = inflater.inflate(R.layout.recyclerview, null);
        // The type argument is read before the views are built, so receiver decisions and adapter
        // layouts see the right listType.
        readListType();
        initViews();
        // The stored mode is read after initViews. No adapter exists yet at this point, so the
        // mode first takes effect when a load builds one.
        viewMode = PlayerSettings.getInstance(getActivity()).getPlaylistViewMode();
        // Registering as a media event listener is what lets onMediaChanged start the first
        // playlist load through loadFavoritesTitle.
        MusicUiUtils.addMediaEventListener(getContext(), this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running load is cancelled, and its onPostExecute also checks isCancelled. Together
        // these keep a finished load from touching views after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // The receiver is unregistered exactly once and the field cleared, so a later
        // registerChangeReceiver will not try to remove it again.
        if (changeReceiver != null) {
            getActivity().unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Created only once per fragment instance, even if the activity is recreated several
            // times.
            if (prefs == null) {
                prefs = new PlayerSettings(getActivity());
            }
        }
    }

    public void onViewModeChanged(int modeScreenSize) {
        // Mode changes are ignored until the first load has built an adapter and the RecyclerView
        // exists. Asking for the current mode again does nothing.
        if (adapter != null && recyclerView != null) {
            if (modeScreenSize != viewMode) {
                setViewMode(modeScreenSize);
            }
        }
    }

    @Override
    public void onMusicDeleted(long index) {
        EffectSettings.deleteItem(getActivity(), index);
    }

    @Override
    public void onMediaChanged(boolean sortRefresh) {
        // Despite the sortRefresh flag, every media change goes through loadFavoritesTitle. That
        // method reloads only while isDataLoaded is false.
        loadFavoritesTitle();
    }

    @Override
    public void onArtworkChanged(int type, long id, int position, String title) {
    }

    @Override
    public void onArtworkRemoved(long name, int modifiedDate) {
    }

    @Override
    public void onArtworkReset(int type, long id, int position, String title) {
    }

    @Override
    public void onRecoverableDelete(SecurityException exception, long[] id) {
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        // If getActivity returns null the exception is swallowed. Otherwise the broadcast is also
        // picked up by this fragment's own receiver, which reloads the playlists.
        try {
            getActivity().sendBroadcast(new Intent("musicplayer.online.modify_success"));
        } catch (Exception ignored) {
        }
    }

    /**
     * 读取列表类型参数
     */
    private void readListType() {
        // With no arguments, getArguments returns null and the call throws. The catch keeps the
        // default listType of 1.
        try {
            listType = getArguments().getInt("type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The RecyclerView must be looked up first, because both header builders inflate against
        // its parent.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyTipLayout = rootView.findViewById(R.id.playlist_empty_tip);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Registering here, before any data loads, means broadcasts sent during the first load
        // already trigger a reload.
        registerChangeReceiver();
        // Marked not loaded so the next onMediaChanged starts a full load with the progress
        // indicator.
        isDataLoaded = false;
        headerView = createShuffleHeader();
        footerView = createSuggestedHeader();
        // The five count tasks start with execute(), so they run one after another on AsyncTask's
        // default serial executor, separate from the playlist load's executor.
        loadLastAddedCount();
        loadRecentPlayCount();
        loadMostTimeCount();
        loadTopArtistCount();
        loadTopAlbumCount();
    }

    /**
     * 注册广播接收器，监听各种播放列表相关事件
     */
    private void registerChangeReceiver() {
        // An existing receiver is removed before it is replaced, so the same fragment never has
        // two receivers registered at once.
        if (changeReceiver != null) {
            getContext().unregisterReceiver(changeReceiver);
        }
        changeReceiver = new PlaylistChangeReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.playlist_detail_remove_notify");
        filter.addAction("musicplayer.online.play_rename_notify");
        filter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        filter.addAction("musicplayer.online.add_to_favorite_notifiy");
        filter.addAction("musicplayer.online.create_playlist_success");
        filter.addAction("musicplayer.online.sort_playlist_success");
        filter.addAction("musicplayer.online.modify_success");
        filter.addAction("musicplayer.online.filter_notify_list");
        filter.addAction("musicplayer.online.add_to_recent_notify_action");
        filter.addAction("musicplayer.online.change_list_animation");
        filter.addAction("musicplayer.online.add_to_playlist");
        // The overload that takes an export flag exists from API 33. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(changeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(changeReceiver, filter);
        }
    }

    /**
     * 播放列表变化广播接收器
     */
    private class PlaylistChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("musicplayer.online.playlist_detail_remove_notify")) {
                    // Most actions reload without the progress bar, so a refresh after an edit
                    // does not flash the loading indicator.
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.online.play_rename_notify")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                    // The state-change action is ignored until the list has been shown once;
                    // isDataLoaded is reset so a later onMediaChanged also reloads.
                    if (adapter != null && recyclerView != null) {
                        isDataLoaded = false;
                        loadPlaylists(false);
                    }
                } else if (intent.getAction().equals("musicplayer.online.add_to_favorite_notifiy")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.online.create_playlist_success")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.online.sort_playlist_success")) {
                    // Sort notifications matter only to the main playlist type (0). Other types
                    // keep their current order.
                    if (listType == 0) {
                        loadPlaylists(false);
                    }
                } else if (intent.getAction().equals("musicplayer.online.modify_success")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.online.filter_notify_list")) {
                    // Filter changes reload the list and also refresh the recent and most-played
                    // counts, since those depend on BaseApplication.musicFilter.
                    loadPlaylists(false);
                    loadRecentPlayCount();
                    loadMostTimeCount();
                    loadPlaylists(false);
                } else if ("musicplayer.online.add_to_recent_notify_action".equals(intent.getAction())) {
                    // New recent plays change only the two play-based counts, so the playlist list
                    // itself is not reloaded.
                    loadRecentPlayCount();
                    loadMostTimeCount();
                } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                    // Nothing happens before an adapter exists. Type 0 drops the adapter so the
                    // reload builds one with no load animation, and any other type is applied to
                    // the live adapter.
                    if (adapter != null) {
                        if (BaseApplication.listAnimationType == 0) {
                            adapter = null;
                            loadPlaylists(false);
                        } else {
                            adapter.openLoadAnimation(BaseApplication.listAnimationType);
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.add_to_playlist")) {
                    loadPlaylists(false);
                }
            }
        }
    }

    /**
     * 创建头部播放全部视图
     */
    private View createShuffleHeader() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // resolve without adding the header to that parent.
        View head = getLayoutInflater().inflate(R.layout.head_view_shuffle,
                (ViewGroup) recyclerView.getParent(), false);
        playlistCountView = head.findViewById(R.id.tv_track_count);
        TextView playAllText = head.findViewById(R.id.tv_play_all);
        playAllText.setText(R.string.music_eq_playlist);
        return head;
    }

    /**
     * 创建推荐列表底部视图（包含各种分类快捷入口）
     */
    private View createSuggestedHeader() {
        View layoutView = getLayoutInflater().inflate(R.layout.head_view_suggested_list,
                (ViewGroup) recyclerView.getParent(), false);
        View recentPlayLayout = layoutView.findViewById(R.id.ll_recent_play);
        View mostTimeLayout = layoutView.findViewById(R.id.ll_most_time);
        View lastAddedLayout = layoutView.findViewById(R.id.layout_last_added);
        View topArtistLayout = layoutView.findViewById(R.id.layout_top_artist);
        View topAlbumLayout = layoutView.findViewById(R.id.layout_top_album);
        recentPlayCountView = layoutView.findViewById(R.id.tv_recently_play_count);
        lastAddedCountView = layoutView.findViewById(R.id.tv_last_added_count);
        topArtistCountView = layoutView.findViewById(R.id.tv_top_artist_count);
        topAlbumCountView = layoutView.findViewById(R.id.tv_top_album_count);
        mostTimeCountView = layoutView.findViewById(R.id.tv_most_time_count);
        // The image views and the drawable array are paired by index: recent, most-played,
        // last-added, top-artist and top-album. Both arrays must keep the same order and length.
        ShapeableImageView[] imageViews = new ShapeableImageView[]{
                layoutView.findViewById(R.id.iv_recently_play),
                layoutView.findViewById(R.id.iv_most_time),
                layoutView.findViewById(R.id.iv_last_added),
                layoutView.findViewById(R.id.iv_top_artist),
                layoutView.findViewById(R.id.iv_top_album)};
        int[] imageResIds = new int[]{R.drawable.ic_playlist_recently_played,
                R.drawable.ic_most_played,
                R.drawable.ic_playlist_recently,
                R.drawable.ic_top_artist,
                R.drawable.ic_top_album};
        for (int i = 0; i < imageResIds.length; i++) {
            // Each icon is a local drawable loaded at 100dp square. The empty string is passed as
            // the first argument next to the drawable resource.
            ImageLoader.load("", imageResIds[i], imageViews[i], AppContext.dpToPx(100), AppContext.dpToPx(100), false, false);
        }
        recentPlayLayout.setOnClickListener(v -> {
            openRecentPlay(v);
        });
        mostTimeLayout.setOnClickListener(v -> {
            openMostTime(v);
        });
        lastAddedLayout.setOnClickListener(v -> {
            openLastAdded(v);
        });
        topArtistLayout.setOnClickListener(v -> {
            onTopArtistClick(v);
        });
        topAlbumLayout.setOnClickListener(v -> {
            onTopAlbumClick(v);
        });
        return layoutView;
    }

    /**
     * 打开最近播放页面
     */
    private void openRecentPlay(View v) {
        // The intent comes from IntentFactory with a ListenTimeActivity type constant. The three
        // shortcut openers differ only in that constant.
        startActivity(IntentFactory.create(getContext(), ListenTimeActivity.TYPE_RECENT_PLAY));

    }

    /**
     * 打开高频播放页面
     */
    private void openMostTime(View v) {
        startActivity(IntentFactory.create(getContext(), ListenTimeActivity.TYPE_MOST_TIME));
    }

    /**
     * 打开最新添加页面
     */
    private void openLastAdded(View v) {
        startActivity(IntentFactory.create(getContext(), ListenTimeActivity.TYPE_LAST_ADDED));
    }

    /**
     * 打开最常听的歌手详情页
     */
    private void openArtistDetail(Artist artist) {
        ArtistDetailActivity.launch(getActivity(), artist);

    }

    /**
     * 异步加载最常听的歌手并跳转
     */
    private void loadTopArtistAndOpen() {
        // Runs on a background thread started by onTopArtistClick. requireContext throws if the
        // fragment has already been detached by then.
        Artist artist = MusicUiUtils.getTopArtist(requireContext());
        if (artist != null) {
            // The activity launch is posted back to the UI thread. If no top artist is found, the
            // click silently does nothing.
            AppContext.runOnUiThread(() -> openArtistDetail(artist));

        }
    }

    /**
     * 点击最常听歌手卡片
     */
    private void onTopArtistClick(View v) {
        // A new thread is started on every tap, and nothing here stops repeated taps from starting
        // several lookups.
        new Thread(()-> loadTopArtistAndOpen()).start();
    }

    /**
     * 打开专辑详情页
     */
    private void openAlbumDetail(Album album) {
        AlbumDetailActivity.launch(getActivity(), album);

    }

    /**
     * 异步加载最常听的专辑并跳转
     */
    private void loadTopAlbumAndOpen() {
        // Same flow as the artist path: look up the album off the main thread, then post the
        // detail launch only if one was found.
        Album album = MusicUiUtils.getTopAlbum(requireContext());
        if (album != null) {
            AppContext.runOnUiThread(()-> openAlbumDetail(album));

        }
    }

    /**
     * 点击最常听专辑卡片
     */
    private void onTopAlbumClick(View v) {
        new Thread(() -> loadTopAlbumAndOpen()).start();
    }

    /**
     * 点击歌单列表项
     */
    private void onPlaylistItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeated taps are dropped, so the dialog or the interstitial cannot open twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Playlist playlist = (Playlist) adapter.getItem(position);
        // The id -1000 is the create entry that PlaylistLoadTask puts at index 0. Tapping it opens
        // the create dialog instead of a detail page.
        if (playlist != null && playlist.getId() == -1000) {
            showCreatePlaylistDialog();
        } else {
            // The detail page opens from the callback passed to showInterstitialAd, not directly.
            BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> onPlaylistAccessGranted(position));

        }
    }

    /**
     * 回调中打开歌单详情页
     */
    private void onPlaylistAccessGranted(int position) {
        openPlaylistDetail(position);
    }

    /**
     * 打开歌单详情页
     */
    private void openPlaylistDetail(int position) {
        Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
        // Reads playlists by position, which matches the adapter only because the adapter was
        // built on this same list. The header is not counted in the position passed to these click
        // callbacks.
        intent.putExtra("playlist_id", ((Playlist) playlists.get(position)).getId());
        intent.putExtra("playlist_name", ((Playlist) playlists.get(position)).getName());
        intent.putExtra("playlist_musicIds", ((Playlist) playlists.get(position)).getMusicIds());
        intent.putExtra("add_to_back_stack", false);
        intent.putExtra("playlist_animation", true);
        intent.putExtra("show_fragment_title", false);
        startActivity(intent);
    }

    /**
     * 创建列表适配器
     */
    private void createAdapter(int viewMode) {
        // Each call builds a new adapter, so listeners and layout manager must be attached
        // afterwards by setupAdapter.
        adapter = null;
        int layoutRes;
        // Layout choice: listType 0 always uses the main playlist item. Otherwise viewMode 1 uses
        // the linear item, and 0 or any other value uses the grid item.
        if (listType == 0) {
            layoutRes = R.layout.item_main_playlist;
        } else {
            if (viewMode == 0) {
                layoutRes = R.layout.item_default_grid;
            } else if (viewMode == 1) {
                layoutRes = R.layout.item_default;
            } else {
                layoutRes = R.layout.item_default_grid;
            }
        }
        adapter = new PlaylistAdapter(layoutRes, playlists, viewMode, listType);
        if (BaseApplication.listAnimationType > 0) {
            adapter.openLoadAnimation(BaseApplication.listAnimationType);
        }
        // With isFirstOnly false, the load animation plays each time a row scrolls into view, not
        // only the first time.
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
        // A View can have only one parent, and the header and footer are reused across adapters,
        // so they are detached from the previous adapter's container before being added again.
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        ViewParent footerParent = footerView.getParent();
        if (footerParent != null) {
            ((ViewGroup) footerParent).removeAllViews();
        }
        // The play-all header appears only in list mode with at least one playlist. In grid mode,
        // or with an empty list, it is removed.
        if (viewMode == 1 && adapter.getHeaderLayoutCount() == 0 && playlists != null && playlists.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
        adapter.addFooterView(footerView);
    }

    /**
     * 刷新适配器（保证 adapter 存在）
     */
    private void refreshAdapter() {
        // An adapter is created only when none exists. Later loads reuse it, and the in-place
        // changes to playlists supply the new rows.
        if (adapter == null) {
            createAdapter(viewMode);
        }
        setupAdapter(viewMode);
    }

    /**
     * 设置适配器显示（布局管理器）
     */
    private void setupAdapter(int viewMode) {
        if (recyclerView != null && adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            // A grid is used only when viewMode is not 1 and listType is not 0. Both other cases
            // use a vertical linear manager.
            if (viewMode != 1 && listType != 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    // The count is read once and index 0 is removed that many times, because
                    // removing an item shifts the remaining decorations down.
                    int itemDecorationCount = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < itemDecorationCount; i++) {
                        recyclerView.removeItemDecorationAt(0);
                    }
                } catch (Exception ignored) {
                }
                // Called after the old decorations are cleared, with the current playlists list.
                setupGrid(getActivity(), recyclerView, playlists);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
    }

    /**
     * 显示新建歌单对话框
     */
    private void showCreatePlaylistDialog() {
        new CreatePlaylistDialog.Builder(requireContext()).setThemeColor(
                ResourcesCompat.getColor(getResources(), R.color.colorAccent, null)
        ).setCallback(new CreatePlaylistListener() {
            @Override
            public void onCancel(Dialog dialog) {
                // Cancel only dismisses the dialog. The list is refreshed on success through the
                // broadcast sent in onPlaylistCreated.
                dialog.dismiss();
            }

            @Override
            public void onPlaylistCreated(Dialog dialog, long playlistId, String playlistName) {
                // No direct reload happens here. The create_playlist_success broadcast reaches
                // this fragment's receiver, which calls loadPlaylists.
                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.create_playlist_success"));
            }
        }).build().show();
    }

    /**
     * 显示歌单项的操作菜单（播放、编辑、删除）
     */
    private void showPlaylistOptions(View view, int position) {
        // Reads playlists by position. Positions come from the adapter's child-click callback, so
        // they index the same list the adapter shows.
        Playlist playlist = (Playlist) playlists.get(position);
        if (playlist != null) {
            PlaylistOptionSheet optionSheet = new PlaylistOptionSheet(requireActivity());
            optionSheet.setContentLayout(R.layout.bottom_sheet_option_list);
            optionSheet.bindPlaylist(position, playlist);
            // 前两项只提供播放选项
            if (position == 0 || position == 1) {
                optionSheet.setOptions(
                        AppContext.getStringArray(R.array.playlist_item_option_1),
                        new Integer[]{R.drawable.home_ic_play}
                );

            } else {
                optionSheet.setOptions(
                        AppContext.getStringArray(R.array.playlist_item_option_2),
                        new Integer[]{R.drawable.home_ic_play,
                                R.drawable.library_more_ic_edit,
                                R.drawable.library_more_icon03_delete}
                );
            }
            // The fragment is the callback for changes made through the sheet.
            optionSheet.setTrackModifyCallback(this);
            optionSheet.showSheet();
        }
    }

    /**
     * 切换视图模式（列表/网格）
     */
    private void setViewMode(int viewMode) {
        // Before the first load there is nothing to rebuild. The method then loads instead, and
        // the requested mode is neither stored nor saved.
        if (playlists != null) {
            this.viewMode = viewMode;
            // The new mode is saved so onCreateView restores it the next time the fragment is
            // created.
            PlayerSettings.getInstance(getActivity()).setPlaylistViewMode(viewMode);
            createAdapter(viewMode);
            setupAdapter(this.viewMode);
        } else {
            loadPlaylists(false);
        }
    }

    /**
     * 发送播放列表数量广播
     */
    private void sendPlaylistCountBroadcast(int count) {
        try {
            Intent intent = new Intent("musicplayer.online.main_playlist_number");
            // Default entries are subtracted from the count and the result is floored at 0. For
            // example, 5 items with a default count of 2 broadcast 3, and a negative difference
            // becomes 0.
            intent.putExtra("track_number", Math.max(count - getDefaultPlaylistCount(playlists.size()), 0));
            AppContext.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 歌单加载完成回调
     */
    private void onPlaylistsLoaded(List list) {
        if (list != null) {
            // Later loads clear and refill the same list object rather than replacing it, so the
            // adapter and the click handlers keep seeing current data.
            if (playlists != null) {
                playlists.clear();
                playlists.addAll(list);
            } else {
                playlists = list;
            }
            // The header count leaves out the default entries. If getDefaultPlaylistCount returns
            // 1 for 6 items, the header shows "(5)".
            playlistCountView.setText("(" + (playlists.size() - getDefaultPlaylistCount(playlists.size())) + ")");
            if (listType == 0) {
                // Only the main playlist type broadcasts its count, and it uses the size of the
                // freshly loaded list.
                sendPlaylistCountBroadcast(list.size());
            }
            refreshAdapter();
            // Set only on a non-null result. After a null result, the next onMediaChanged tries
            // the load again.
            isDataLoaded = true;
            if (list.size() == 0) {
                setEmptyTipVisibility(View.VISIBLE);
            } else {
                setEmptyTipVisibility(8);
            }
        } else {
            if (playlists != null) {
                playlists.clear();
            } else {
                // A null result still leaves an empty, non-null list, so later setViewMode and
                // click code can use playlists without a null check.
                playlists = new ArrayList();
            }
            playlistCountView.setText("(" + playlists.size() + ")");
            refreshAdapter();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏空提示布局
     */
    private void setEmptyTipVisibility(int visibility) {
        if (emptyTipLayout != null) {
            emptyTipLayout.setVisibility(visibility);
        }
    }

    /**
     * 异步任务：加载歌单列表
     */
    private static class PlaylistLoadTask extends AsyncTask<Void, Void, List> {
        /**
         * When false, the progress bar is left unchanged. Reloads from broadcasts pass false.
         */
        private final boolean showProgress;
        /**
         * A weak reference lets the fragment be collected while the task runs. Each step reads it
         * again and skips its work when the reference is gone.
         */
        private final WeakReference<PlaylistFragment> fragmentRef;

        public PlaylistLoadTask(PlaylistFragment fragment, boolean showProgress) {
            this.showProgress = showProgress;
            fragmentRef = new WeakReference<>(fragment);
        }

        // 加载数据前显示进度（如果 showProgress 为 true）
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.progressBar != null && showProgress) {
                // The progress bar is shown only for listType 1. onPostExecute hides it under the
                // same condition.
                if (fragment.listType == 1) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected List doInBackground(Void... voids) {
            PlaylistFragment fragment = fragmentRef.get();
            List dataList = new ArrayList<>();
            // If the fragment is already gone, the empty list is returned and no create entry is
            // added.
            if (fragment != null) {
                dataList = MusicUiUtils.getPlaylists(AppContext.getContext());
                // 列表首项为“新建歌单”入口
                Playlist playlist = new Playlist();
                playlist.setId(-1000L);
                playlist.setName(AppContext.getContext().getString(R.string.create_playlist));
                // The create entry is inserted at index 0, so the create item comes first in every
                // loaded list.
                dataList.add(0, playlist);
            }
            return dataList;
        }

        // 加载完成后隐藏进度并更新 UI
        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            // A cancelled load never updates the UI. This keeps a replaced load from overwriting a
            // newer one's data.
            if (isCancelled()) {
                return;
            }
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.progressBar != null && fragment.listType == 1) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                fragment.onPlaylistsLoaded(list);
            }
        }
    }

    /**
     * 异步任务：加载最新添加歌曲数量
     */
    private static class LastAddedCountTask extends AsyncTask<Void, Void, List> {
        private WeakReference<PlaylistFragment> fragmentRef;

        public LastAddedCountTask(PlaylistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List doInBackground(Void... voids) {
            // The last-added query takes 7 as its second argument. A null result is shown as zero
            // tracks.
            return MusicUiUtils.getLastAdded(AppContext.getContext(), 7);
        }

        @Override
        protected void onPostExecute(List songs) {
            super.onPostExecute(songs);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A null result shows "0" with the singular string. Any list, including an empty
                // one, shows its size with the plural string, for example "3 " plus counttracks.
                String text = songs == null ?
                        "0 " + AppContext.getContext().getResources().getString(R.string.counttrack) :
                        songs.size() + " " + AppContext.getContext().getResources().getString(R.string.counttracks);
                fragment.lastAddedCountView.setText(text);
            }
        }
    }

    /**
     * 异步任务：加载最近播放歌曲数量
     */
    private static class RecentPlayCountTask extends AsyncTask<Void, Void, List> {
        private WeakReference<PlaylistFragment> fragmentRef;

        public RecentPlayCountTask(PlaylistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List doInBackground(Void... voids) {
            // Recent plays use getPlayedMusic with true. MostTimeCountTask makes the same call
            // with false and is otherwise identical.
            return LibraryRepository.getInstance(AppContext.getContext()).getPlayedMusic(BaseApplication.musicFilter, true);
        }

        @Override
        protected void onPostExecute(List songs) {
            super.onPostExecute(songs);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String text = songs == null ?
                        "0 " + AppContext.getContext().getResources().getString(R.string.counttrack) :
                        songs.size() + " " + AppContext.getContext().getResources().getString(R.string.counttracks);
                fragment.recentPlayCountView.setText(text);
            }
        }
    }

    /**
     * 异步任务：加载高频播放歌曲数量
     */
    private static class MostTimeCountTask extends AsyncTask<Void, Void, List> {
        private WeakReference<PlaylistFragment> fragmentRef;

        public MostTimeCountTask(PlaylistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List doInBackground(Void... voids) {
            return LibraryRepository.getInstance(AppContext.getContext()).getPlayedMusic(BaseApplication.musicFilter, false);
        }

        @Override
        protected void onPostExecute(List songs) {
            super.onPostExecute(songs);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String text = songs == null ?
                        "0 " + AppContext.getContext().getResources().getString(R.string.counttrack) :
                        songs.size() + " " + AppContext.getContext().getResources().getString(R.string.counttracks);
                fragment.mostTimeCountView.setText(text);
            }
        }
    }

    /**
     * 异步任务：加载常听专辑的歌曲数量
     */
    private static class TopAlbumCountTask extends AsyncTask<Void, Void, Album> {
        private WeakReference<PlaylistFragment> fragmentRef;

        public TopAlbumCountTask(PlaylistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Album doInBackground(Void... voids) {
            // Reads the fragment from the weak reference without a null check, then returns null
            // when the fragment has no context. A null album shows as zero tracks.
            Context context = fragmentRef.get().getContext();
            if (context != null) {
                return MusicUiUtils.getTopAlbum(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Album album) {
            super.onPostExecute(album);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String text = album == null ?
                        "0 " + AppContext.getContext().getResources().getString(R.string.counttrack) :
                        album.getTrackCount() + " " + AppContext.getContext().getResources().getString(R.string.counttracks);
                fragment.topAlbumCountView.setText(text);
            }
        }
    }

    /**
     * 异步任务：加载常听歌手的歌曲数量
     */
    private static class TopArtistCountTask extends AsyncTask<Void, Void, Artist> {
        private WeakReference<PlaylistFragment> fragmentRef;

        public TopArtistCountTask(PlaylistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Artist doInBackground(Void... voids) {
            // Mirrors TopAlbumCountTask: a missing context yields null, and the card then shows
            // zero tracks.
            Context context = ((PlaylistFragment) fragmentRef.get()).getContext();
            if (context != null) {
                return MusicUiUtils.getTopArtist(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Artist artist) {
            super.onPostExecute(artist);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String text = artist == null ?
                        "0 " + AppContext.getContext().getResources().getString(R.string.counttrack) :
                        artist.getTrackCount() + " " + AppContext.getContext().getResources().getString(R.string.counttracks);
                fragment.topArtistCountView.setText(text);
            }
        }
    }

    /**
     * 读取收藏标题，未加载时加载歌单
     */
    private void loadFavoritesTitle() {
        if (getActivity() != null) {
            favoritesTitle = getActivity().getResources().getString(R.string.favorites);
        }
        // Reloads with the progress bar only until a load has succeeded. Later media changes just
        // refresh the cached title.
        if (!isDataLoaded) {
            loadPlaylists(true);   // 加载数据：构造 PlaylistLoadTask 并执行
        }
    }

    /**
     * 加载 高频播放的歌曲计数（异步）
     */
    private void loadMostTimeCount() {
        new MostTimeCountTask(this).execute();   // 创建 MostTimeCountTask 实例并执行
    }

    /**
     * 加载 常听的歌手计数（异步）
     */
    private void loadTopArtistCount() {
        new TopArtistCountTask(this).execute();  // 创建 TopArtistCountTask 实例并执行
    }

    /**
     * 加载 常听的专辑计数（异步）
     */
    private void loadTopAlbumCount() {
        new TopAlbumCountTask(this).execute();   // 创建 TopAlbumCountTask 实例并执行
    }

    /**
     * 加载 最近播放计数（异步）
     */
    private void loadRecentPlayCount() {
        new RecentPlayCountTask(this).execute(); // 创建 RecentPlayCountTask 实例并执行
    }

    /**
     * 加载 最新添加的计数（异步）
     */
    private void loadLastAddedCount() {
        new LastAddedCountTask(this).execute();  // 创建 LastAddedCountTask 实例并执行
    }

    /**
     * 加载播放列表数据（可异步取消旧任务）
     */
    public void loadPlaylists(boolean showLoading) {
        // Only a RUNNING task is cancelled. A pending or finished one is simply replaced, so the
        // last call's task owns loadTask.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new PlaylistLoadTask(this, showLoading);
        // Runs on the shared executor from ExecutorProvider, so playlist loads do not wait behind
        // the count tasks on the default serial executor.
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());  // 在指定线程池执行
    }
}
