/*
 * Shows every track on the device as a list or a two-column grid, with a header row for play-all,
 * view mode, sort and selection, and keeps it in step with playback and library changes.
 * LoadTracksTask queries the tracks on an executor and hands them to onTracksLoaded, which refills
 * the shared tracks list and calls refreshList to build or update the TrackAdapter and attach it
 * through setupRecycler. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, reloads or redraws the list when other screens announce changes. Song-option
 * callbacks edit, delete or re-artwork tracks and broadcast the results, and a recoverable delete
 * finishes in onActivityResult after the user grants consent.
 */
package app.playlist;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.kit.IntentSenderKit;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.fenvaro.videolibrary.ui.toggle.DeleteChecker;
import com.fenvaro.videolibrary.ui.toggle.RecoverableExceptionHelper;

import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.TrackCallback;
import fenvaro.music.player.widget.PositionImageView;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.FragmentHandler;
import lj.MediaDeleter;

import util.AdapterUtils;
import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import musicplayer.online.R;

import callback.ListCallback;
import p7.OptionListener;

import base.BaseFragment;

import listener.MediaEventListener;

public class TrackListFragment extends BaseFragment implements MediaEventListener, TrackCallback, OptionListener, ListCallback {

    /**
     * Request code for the system consent screen started by onRecoverableDelete; onActivityResult
     * runs the pending delete only for this code.
     */
    private final static int IMAGE_RESULT = 1001;

    /**
     * Shared with the adapter, which is built on this same list object, so onTracksLoaded refills
     * it in place with clear and addAll rather than replacing it.
     */
    public List tracks;
    public TrackAdapter adapter;

    FastScrollRecyclerView recyclerView;
    private TextView trackCountText;
    ProgressBar progressBar;
    private View headerView;
    RelativeLayout emptyTip;
    private PositionImageView positionImage;
    private ImageView viewAsButton, sortButton, selectButton;

    private Handler handler;
    private LoadTracksTask loadTask;
    private TrackReceiver trackReceiver;

    private PlayerSettings settingsHelper;
    /**
     * 0 selects the grid layout and 1 the linear list, both in createAdapter and in setupRecycler.
     */
    private int viewMode = 0;
    /**
     * True while select mode is on; it stops a drag from showing the jump-to-current button.
     */
    private boolean keepPosition = false;

    /**
     * Ids waiting for the user's delete consent; kept here because the consent result arrives
     * later in onActivityResult.
     */
    private long[] pendingIds = null;
    private View rootView;

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
            // Outside select mode a tap plays from the tapped row; inside it, the tap only toggles
            // that row's selection.
            if (!EffectSettings.isSelectMode()) {
                EffectSettings.setPlayRequested(true);
                // Snapshot of the list, so a later reload that clears and refills tracks does not
                // change the list handed to playList.
                List tracks1 = new ArrayList<>(tracks);
                EffectSettings.playList(getPlayIndex(tracks1, position), tracks1);
                scheduleOpenPlayer();
            } else {
                playTrack(position);

            }
        }
    };

    /**
     * Only the popup_menu child view reacts; onItemChildClick ignores taps on any other child.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener =
            (quickAdapter, view, position) -> onItemChildClick(quickAdapter, view, position);

    /**
     * Attaches the click listeners and adapter again on every call, then sets a linear manager for
     * mode 1 and a two-column grid for any other mode, so a mode change swaps the layout without a
     * new RecyclerView.
     */
    private void setupRecycler(int mode) {
        if (recyclerView != null) {
            if (adapter != null) {
                adapter.setOnItemClickListener(itemClickListener);
                adapter.setOnItemChildClickListener(itemChildClickListener);
                adapter.setTrackCallback(this);

                recyclerView.setAdapter(adapter);

                if (mode == 1) {
                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(manager);
                } else {
                    GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(manager);
                    createAdapterPlaceholder(getActivity(), recyclerView, tracks);
                    try {
                        int itemCount = recyclerView.getItemDecorationCount();
                        for (int i = 0; i < itemCount; i++) {
                            recyclerView.removeItemDecorationAt(i);
                        }
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }

    /**
     * Opens the player 500 ms after a tap, only when the auto-open setting is on; the delay goes
     * through handler so onDestroyView can cancel it.
     */
    private void scheduleOpenPlayer() {
        if (settingsHelper.isAutoOpenPlayer()) {
            if (handler != null) {
                handler.postDelayed(() -> openPlayActivity(), 500);
            }
        }
    }

    /**
     * Toggles the row, then passes the shown track count: tracks.size() minus getExtraItemCount,
     * or 0 when there is no list, so with 20 entries and 2 extra items the count is 18.
     */
    private void playTrack(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);

            adapter.updateSelectedCount(false, tracks == null
                    ? 0 : tracks.size() - getExtraItemCount(tracks.size()));
        }
    }

    /**
     * Lists the sort options from track_sort_option and forwards the chosen index to applySort on
     * the main callbacks; nothing happens without a context.
     */
    private void showSortDialog(View anchorView) {
        if (getContext() != null) {
            fenvaro.music.player.widget.bottomsheet.SortOptionSheet songSheet = new fenvaro.music.player.widget.bottomsheet.SortOptionSheet(requireActivity());
            songSheet.setContentLayout(R.layout.bottom_sheet_option_list);
            songSheet.bindHeader();
            String[] strings = AppContext.getStringArray(R.array.track_sort_option);
            songSheet.setOptions(strings, null);
            songSheet.setSortListener(new fenvaro.music.player.widget.bottomsheet.SortOptionSheet.SortListener() {
                @Override
                public void onOptionSelected(int position) {
                    MainCallbacks mainCallbacks = getMainCallbacks();
                    if (mainCallbacks != null) {
                        mainCallbacks.applySort(position);
                    }
                }
            });
            songSheet.show();
        }
    }

    /**
     * Inflates against the recycler's parent only for layout params (attach is false), so
     * recyclerView must already be found; createAdapter adds the view to the adapter later.
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.head_view_play_all, (ViewGroup) recyclerView.getParent(), false);
        trackCountText = view.findViewById(R.id.tv_track_count);
        TextView playAll = view.findViewById(R.id.tv_play_all);
        viewAsButton = view.findViewById(R.id.view_as);
        sortButton = view.findViewById(R.id.sort);
        selectButton = view.findViewById(R.id.select);

        playAll.setOnClickListener(this::onPlayAllClick);

        // In grid mode (0) the button shows the list icon and otherwise the grid icon, so it
        // always shows the mode a tap will switch to.
        int currentMode = PlayerSettings.getInstance(AppContext.getContext()).getTrackViewMode();
        viewAsButton.setImageResource(currentMode == 0
                ? R.drawable.ic_view_list : R.drawable.ic_view_grid);

        viewAsButton.setOnClickListener(this::onViewModeClick);
        sortButton.setOnClickListener(this::onSortClick);
        selectButton.setOnClickListener(this::onSelectClick);

        return view;
    }

    /**
     * Finds the playing track by id, or by equal title, artist and album, and scrolls to the first
     * match; any exception, such as a null field, is swallowed and no scroll happens.
     */
    private void scrollToCurrentTrack() {
        try {
            if (recyclerView != null) {
                Music music = EffectSettings.getCurrentMusic();
                if (tracks != null && tracks.size() > 0 && music != null) {
                    int pos = -1;
                    for (int i = 0; i < tracks.size(); i++) {
                        if (music.getId() == ((Music) tracks.get(i)).getId()
                                || (music.getTitle().equals(((Music) tracks.get(i)).getTitle())
                                && music.getArtist().equals(((Music) tracks.get(i)).getArtist())
                                && music.getAlbum().equals(((Music) tracks.get(i)).getAlbum()))) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos >= 0) {
                        // The cast holds in both view modes because GridLayoutManager extends
                        // LinearLayoutManager.
                        scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), pos, false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void reloadTracks() {
        loadTracks(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before loadInitialTracks, since the load result writes into them; the
        // result arrives through AsyncTask's main-thread handler, so viewMode read below is
        // already set when onTracksLoaded runs.
        rootView = inflater.inflate(R.layout.recyclerview, null);
        handler = new FragmentHandler(this);
        initViews();
        loadInitialTracks();
        setupListeners();
        registerReceiver3();
        viewMode = PlayerSettings.getInstance(getActivity()).getTrackViewMode();

        return rootView;
    }

    /**
     * Listens for list, artwork, detail, filter and animation broadcasts from other screens; the
     * actions handled are dispatched in TrackReceiver.onReceive.
     */
    private void registerReceiver3() {
        trackReceiver = new TrackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.recent.fragment.action");
        intentFilter.addAction("musicplayer.online.artwork_update_page");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.list_notifiy.action");
        intentFilter.addAction("musicplayer.online.artwork_item_notify");
        intentFilter.addAction("musicplayer.online.track_artwork_item_notify");
        intentFilter.addAction(getContext().getPackageName() + AppConstants.PACKAGE_ACTION_SUFFIX);
        intentFilter.addAction("musicplayer.online.detail_update_page");
        intentFilter.addAction("musicplayer.online.track_filter_notifiy");
        intentFilter.addAction("musicplayer.online.change_list_animation");
        // From Android 13 the overload with an export flag is used; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(trackReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            requireContext().registerReceiver(trackReceiver, intentFilter);
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Zero durations make inserts, changes, moves and removals appear at once, and change
        // animations are also turned off.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);

        recyclerView.getItemAnimator().setRemoveDuration(0);

        // Disable Change Animation
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);
        positionImage = rootView.findViewById(R.id.iv_position);
        emptyTip = rootView.findViewById(R.id.song_empty_tip);

        // The header is created last because createHeaderView reads recyclerView's parent.
        settingsHelper = new PlayerSettings(getActivity());
        headerView = createHeaderView();
    }

    private void openPlayActivity() {
        try {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves select mode first if it is on, sets play mode 2 and starts from the index that
     * getPlayIndex gives for row 0 of a snapshot of tracks.
     */
    private void onPlayAllClick(View view) {
        resetPlayback();
        EffectSettings.getInstance().setPlayMode(2);
        List tracks1 = new ArrayList<>(tracks);
        EffectSettings.playList(getPlayIndex(tracks1, 0), tracks1);

    }

    /**
     * Asks the main callbacks to switch to the other mode (0 becomes 1, anything else becomes 0)
     * and flips the icon to match; the new mode comes back later through updateViewMode.
     */
    private void onViewModeClick(View view) {
        int currentMode = PlayerSettings.getInstance(AppContext.getContext()).getTrackViewMode();
        MainCallbacks mainCallbacks = getMainCallbacks();
        if (mainCallbacks != null) {
            mainCallbacks.dispatchMenuAction(2, currentMode == 0 ? 1 : 0);
        }

        // 更新 viewAs 图标
        viewAsButton.setImageResource(currentMode == 0
                ? R.drawable.ic_view_grid
                : R.drawable.ic_view_list);
    }

    private void onSortClick(View view) {
        showSortDialog(sortButton);
    }

    /**
     * Sends the same menu action that resetPlayback uses and resets the selection title to zero
     * selected.
     */
    private void onSelectClick(View view) {
        MainCallbacks mainCallbacks = getMainCallbacks();
        if (mainCallbacks != null) {
            mainCallbacks.dispatchMenuAction(0, 0);
            mainCallbacks.updateSelectionTitle(false, 0);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.popup_menu) {
            showTrackMenu(view, position);
        }
    }

    /**
     * Builds a new TrackAdapter on the shared tracks list, using the grid item layout for mode 0
     * and any unknown mode and the linear layout for mode 1.
     */
    private void createAdapter(int mode) {
        adapter = null;
        int layoutResId = R.layout.item_default_grid;
        if (mode == 0) {
            layoutResId = R.layout.item_default_grid;
        } else if (mode == 1) {
            layoutResId = R.layout.item_default;
        }

        adapter = new TrackAdapter(layoutResId, tracks, 1,
                0, mode, true, -1);

        // Load animation is only opened for a positive resource id, so 0 leaves the adapter
        // without one.
        int animationResId = BaseApplication.listAnimation;
        if (animationResId > 0) {
            adapter.openLoadAnimation(animationResId);
        }

        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
        // A view may have only one parent and adding it again would throw, so the header is first
        // detached from any previous list.
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        // The header is shown only when there are tracks; an empty list gets no play-all row.
        if (adapter.getHeaderLayoutCount() == 0 && tracks != null && tracks.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    /**
     * Opens the per-track options sheet; the icons are paired by index with the strings from
     * track_item_option, and this fragment receives the edit, delete and artwork callbacks.
     */
    private void showTrackMenu(View anchorView, int position) {
        fenvaro.music.player.widget.bottomsheet.SongOptionSheet songSheet = new fenvaro.music.player.widget.bottomsheet.SongOptionSheet(requireActivity(), 0);
        songSheet.initViews(R.layout.bottom_sheet_option_list);
        songSheet.showSong(position, tracks);
        Integer[] icons = new Integer[]{
                R.drawable.home_ic_play_next,
                R.drawable.home_ic_enqueue,
                R.drawable.home_button09_add_to_list,
                R.drawable.library_more_icon04_edit_song,
                R.drawable.library_ic_album,
                R.drawable.home_button11_details,
                R.drawable.library_more_icon08_share,
                R.drawable.library_more_icon03_delete
        };
        String[] strings = AppContext.getStringArray(R.array.track_item_option);
        songSheet.setOptions(strings, icons);
        songSheet.setTrackModifyCallback(this);
        songSheet.show();
    }

    /**
     * Refresh the adapter if necessary, then setup the recycler...
     */
    private void refreshList() {
        // The first load builds the adapter; later loads keep it and only show or hide the header
        // as the list becomes empty or not.
        if (adapter == null) {
            createAdapter(viewMode);
        } else {
            showHeader(adapter, headerView, tracks != null && tracks.size() > 0);
        }
        setupRecycler(viewMode);
    }

    /**
     * With no tracks loaded yet, the mode is not stored; a reload without progress bar is started
     * instead.
     */
    private void setViewMode(int mode) {
        if (tracks != null) {
            viewMode = mode;
            // The mode is saved before the adapter is rebuilt, so the header icon and the next
            // launch read the same value.
            PlayerSettings.getInstance(getActivity()).setTrackViewMode(viewMode);
            createAdapter(viewMode);
            setupRecycler(viewMode);
        } else {
            loadTracks(false);
        }
    }

    private void setupListeners() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_position) {
                    scrollToCurrentTrack();
                }
            }
        };
        positionImage.setOnClickListener(listener);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging reveals the jump-to-current button, except in select mode.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (positionImage != null && !keepPosition) {
                            positionImage.show();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops pending player launches and button hides so they cannot run against a
            // destroyed view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadTask != null) {
            // Cancelled so a late result does not reach this fragment; the task also holds it only
            // weakly.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (trackReceiver != null) {
            getActivity().unregisterReceiver(trackReceiver);
            trackReceiver = null;
        }

        if (positionImage != null) {
            positionImage.release();
            positionImage = null;
        }
    }

    public void loadInitialTracks() {
        reloadTracks();
    }

    /**
     * Passing true hides the sort, view-as and select buttons, as onSelectModeChanged does when
     * select mode starts; INVISIBLE keeps their space in the header.
     */
    public void setControlsVisible(boolean visible) {
        int visibility = visible ? View.INVISIBLE : View.VISIBLE;
        sortButton.setVisibility(visibility);
        viewAsButton.setVisibility(visibility);
        selectButton.setVisibility(visibility);
    }

    public void updateViewMode(int newViewMode) {
        // Skipped before the first load has built the adapter, and when the mode is unchanged, so
        // no needless rebuild happens.
        if (adapter != null && recyclerView != null && newViewMode != viewMode) {
            setViewMode(newViewMode);
        }
    }

    public void resetPlayback() {
        if (EffectSettings.isSelectMode()) {
            // Not null-checked, so this assumes main callbacks are present whenever select mode is
            // on.
            getMainCallbacks().dispatchMenuAction(0, 0);
        }
    }

    @Override
    public void onArtworkSelected(boolean success, long id, String name, int type, int index) {
        PlaybackController mainCallbacks = getMainCallbacks();
        if (mainCallbacks != null) {
            mainCallbacks.notifyArtworkChanged(name, type, id, index);
        }
    }

    @Override
    public void onMusicUpdated(Music music) {
        // After saving, the detail_update_page broadcast also reaches this fragment's own
        // receiver, which reloads the list.
        EffectSettings.updateMusic(getActivity(), music);

        if (getActivity() != null) {
            Intent intent = new Intent("musicplayer.online.detail_update_page");
            intent.setPackage(AppContext.getContext().getPackageName());
            getActivity().sendBroadcast(intent);
        }
        // Only an edit of the currently playing track also refreshes the notification and the
        // widget.
        if (music != null && EffectSettings.getCurrentMusic() != null) {
            if (music.getId() == EffectSettings.getCurrentMusic().getId()) {
                if (getActivity() != null) {
                    Intent intent = new Intent("musicplayer.online.notify_notification");
                    intent.setPackage(AppContext.getContext().getPackageName());
                    AppContext.getContext().sendBroadcast(intent);

                    intent = new Intent("musicplayer.online.update_widget");
                    intent.setPackage(AppContext.getContext().getPackageName());
                    AppContext.getContext().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onRecoverableDelete(SecurityException securityException, long[] ids) {
        // Only a recoverable exception starts the consent flow; the ids are stored first because
        // the result comes back in onActivityResult.
        if (DeleteChecker.isRecoverable(securityException)) {
            RecoverableSecurityException exception = RecoverableExceptionHelper.toRecoverable(securityException);
            try {
                pendingIds = ids;
                startIntentSenderForResult(IntentSenderKit.getUserAction(exception).getActionIntent().getIntentSender(), IMAGE_RESULT, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException sendIntentException) {
                sendIntentException.printStackTrace();
            }
        }
    }

    @Override
    public void onArtworkReset(int position, long id, int type, String title) {
        if (getContext() != null) {
            AdapterUtils.updateItem(adapter, position, id);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Select mode hides the jump-to-current button right away and hides the header controls.
        keepPosition = selectMode;
        if (keepPosition && positionImage != null) {
            positionImage.hide();
        }

        setControlsVisible(keepPosition);

    }

    @Override
    public void onArtworkChanged(int position, long id, int type, String title) {
        if (getActivity() != null) {
            MusicUiUtils.chooseArtwork(this, id, 0, position, this);
        }
    }

    @Override
    public void onSongEdited(boolean success, long id, String title, String artist, String album) {
        if (success) {
            // A successful edit reloads without the progress bar so the list shows the new tags.
            loadTracks(false);
        }
    }

    @Override
    public void onMusicDeleted(long id) {
        // Removes the track, then asks the main screen to refresh its counts.
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            Intent intent = new Intent("musicplayer.online.main_refresh_number");
            intent.setPackage(AppContext.getContext().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onArtworkRemoved(long id, int position) {
        if (getActivity() != null) {
            BannerAdManager.getInstance().releaseAds();
            MusicUiUtils.restoreArtwork(getContext(), id, 0);
        }
    }

    /**
     * Runs on the main thread; actions that change content reload the tracks, while artwork and
     * list notices only redraw the current rows.
     */
    private class TrackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.recent.fragment.action")) {
                    loadTracks(true);
                } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.list_notifiy.action")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("musicplayer.online.track_artwork_item_notify")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals(getContext().getPackageName() + AppConstants.PACKAGE_ACTION_SUFFIX)) {
                    if (adapter != null) {
                        loadTracks(false);
                    }
                } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                    if (adapter != null) {
                        loadTracks(false);
                    }
                } else if (intent.getAction().equals("musicplayer.online.track_filter_notifiy")) {
                    if (adapter != null) {
                        loadTracks(false);
                    }
                } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                    // Animation 0 drops the adapter so the reload builds a new one without load
                    // animation; any other value is applied to the existing adapter.
                    if (adapter != null) {
                        int i = BaseApplication.listAnimation;
                        if (i == 0) {
                            adapter = null;
                            loadTracks(false);
                        } else {
                            adapter.openLoadAnimation(i);
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.artwork_update_page")) {
                    Log.e("AlbumPicHelper", "ARTWORK_UPDATE_PAGE");
                    // Redraws every row in place after an artwork change without reloading the
                    // list.
                    if (adapter != null && tracks != null) {
                        Log.e("AlbumPicHelper", "notifyItemRangeChanged");
                        adapter.notifyItemRangeChanged(0, tracks.size());
                    }
                }
            }
        }
    }

    /**
     * A running task is cancelled before a new one starts; a pending or finished task is simply
     * replaced.
     */
    public void loadTracks(boolean showProgress) {
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
        loadTask = new LoadTracksTask(this, showProgress);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
    }

    /**
     * Puts the given row at the top of the list with zero offset, then hides the jump-to-current
     * button after 500 ms.
     */
    public void scrollToPosition(LinearLayoutManager recyclerViewLayoutManager, int position, boolean recyclerViewFastScrollerEnable) {
        try {
            int firstVisibleItem = position;
            int offset = 0;
            recyclerViewLayoutManager.scrollToPositionWithOffset(firstVisibleItem, offset);
            recyclerViewLayoutManager.setStackFromEnd(recyclerViewFastScrollerEnable);
            // The delayed hide uses handler so onDestroyView can drop it before positionImage is
            // released.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        positionImage.hide();
                    }
                }, 500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 数据加载后，更新UI
     */
    private void onTracksLoaded(List newTracks) {
        try {
            // With tracks, the count label subtracts getExtraItemCount, so 20 entries with 2 extra
            // items show (18); an empty result shows the raw size and the empty tip.
            if (newTracks != null && newTracks.size() > 0) {
                if (tracks != null) {
                    tracks.clear();
                    tracks.addAll(newTracks);
                } else {
                    tracks = newTracks;
                }
                if (trackCountText != null) {
                    trackCountText.setText("(" + (tracks.size() - getExtraItemCount(tracks.size())) + ")");
                }
                refreshList();
                setEmptyTipVisibility(View.GONE);
            } else {
                if (tracks != null) {
                    tracks.clear();
                } else {
                    tracks = new ArrayList<>();
                }
                if (trackCountText != null) {
                    trackCountText.setText("(" + tracks.size() + ")");
                }
                refreshList();
                setEmptyTipVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTip != null) {
            emptyTip.setVisibility(visibility);
        }
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a running query does not
     * keep a destroyed fragment alive.
     */
    private static class LoadTracksTask extends AsyncTask {
        private final boolean showProgress;
        private final WeakReference activityRef;

        /**
         * Runs on the executor thread, including prepareTracks; when the fragment is gone it
         * returns an empty list without querying.
         */
        protected List loadTracksInBackground(Void... param) {
            TrackListFragment activity = (TrackListFragment) activityRef.get();
            List tracks = new ArrayList();
            if (activity != null) {
                tracks = MusicUiUtils.queryAllMusic(AppContext.getContext());
                activity.prepareTracks(tracks);
                // A load shown with the progress bar waits an extra 500 ms before returning.
                if (showProgress) {
                    SystemClock.sleep(500);
                }
            }
            return tracks;
        }

        protected void publishResult(List tracks) {
            super.onPostExecute(tracks);
            // A cancelled task or a collected fragment leaves the UI untouched.
            if (!isCancelled()) {
                TrackListFragment activity = (TrackListFragment) activityRef.get();
                if (activity != null) {

                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.GONE);
                    }

                    // Marked loaded before onTracksLoaded so the flag is set even if the update
                    // throws and is caught there.
                    activity.isDataLoaded = true;

                    activity.onTracksLoaded(tracks);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TrackListFragment activity = (TrackListFragment) activityRef.get();
            if (activity != null) {

                if (activity.progressBar != null) {
                    // Only loads started with showProgress show the bar; publishResult always
                    // hides it.
                    if (showProgress) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

        private LoadTracksTask(TrackListFragment activity, boolean showProgress) {
            this.showProgress = showProgress;
            activityRef = new WeakReference(activity);
        }

        @Override
        protected Object doInBackground(Object[] ps) {
            // The cast holds because loadTracks passes a Void array as the params.
            return loadTracksInBackground((Void[]) ps);
        }

        @Override
        protected void onPostExecute(Object p) {
            publishResult((List) p);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Deletion runs only when the user approved and ids are waiting; every result, including
        // other request codes, is also passed to MusicUiUtils.
        if (IMAGE_RESULT == requestCode) {
            if (resultCode == Activity.RESULT_OK && pendingIds != null) {
                MediaDeleter.delete(getContext(), pendingIds, this);
            }
        }

        MusicUiUtils.onActivityResult(getContext(), requestCode, resultCode, intent);
    }
}
