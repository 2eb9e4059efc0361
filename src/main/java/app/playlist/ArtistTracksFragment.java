/*
 * Lists the songs of one artist, whose id comes from the fragment arguments, in a RecyclerView
 * that shows them as a list or a two-column grid under a header with a play-all action and buttons
 * for view, sort and select. A LoadTracksTask queries the songs off the main thread and hands them
 * to showTracks, which fills the shared tracks list and builds the adapter or reattaches it. A
 * broadcast receiver and the song option sheet callbacks trigger reloads or single-item refreshes.
 * Header actions are forwarded to the parent fragment when it is a TrackListHost. A media delete
 * that needs user consent is resumed in onActivityResult under request code 1001.
 */
package app.playlist;

import android.app.Activity;
import android.app.PendingIntent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.kit.IntentSenderKit;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.fenvaro.videolibrary.ui.toggle.DeleteChecker;
import com.fenvaro.videolibrary.ui.toggle.RecoverableExceptionHelper;

import fenvaro.music.player.activity.MultipleActivity;
import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.TrackCallback;
import fenvaro.music.player.widget.bottomsheet.SongOptionSheet;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.FragmentHandler;
import lj.MediaDeleter;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import util.AdapterUtils;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ExecutorProvider;

import callback.ListCallback;

import base.BaseFragment;

import listener.MediaEventListener;

import musicplayer.online.R;

/**
 * Artist tracks fragment.
 */
public class ArtistTracksFragment extends BaseFragment
        implements MediaEventListener, TrackCallback, ListCallback {

    /**
     * Once assigned, this list object is kept: showTracks clears it and refills it in place rather
     * than replacing it, and click handlers copy it before handing it to the player.
     */
    public List tracks;
    /**
     * Set to null in several places so that the next refreshAdapter call builds a fresh adapter
     * through setupAdapter.
     */
    public TrackAdapter adapter;

    private View rootView;
    private ImageView sortButton, viewAsButton, selectButton;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    private TrackReceiver trackReceiver;
    private TextView trackCountText;

    /**
     * 1 selects the linear list layout and any other value the grid. onCreateView overwrites it
     * with the saved setting.
     */
    private int layoutMode = 0;
    private View headerView;
    private LoadTracksTask loadTask;

    RelativeLayout emptyTip;
    private PlayerSettings playerSettings;
    private Handler handler;
    /**
     * Stays -1 until readArguments runs. The background query uses it.
     */
    private long artistId = -1;

    private boolean selectMode = false;

    /**
     * Holds the ids of a delete that is waiting for user consent, between onRecoverableDelete and
     * onActivityResult.
     */
    private long[] pendingTrackIds = null;

    /**
     * Inflates against the RecyclerView's parent without attaching, so recyclerView must already
     * be found; initViews calls this after that. The view icon follows the saved layout mode: 0
     * shows the list icon and any other value the grid icon.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.head_view_play_all, (ViewGroup) recyclerView.getParent(), false);

        trackCountText = header.findViewById(R.id.tv_track_count);
        TextView playAll = header.findViewById(R.id.tv_play_all);
        viewAsButton = header.findViewById(R.id.view_as);
        sortButton = header.findViewById(R.id.sort);
        selectButton = header.findViewById(R.id.select);

        playAll.setOnClickListener(this::onPlayAllClick);

        int currentLayoutMode = PlayerSettings.getInstance(AppContext.getContext()).getLayoutMode();

        if (currentLayoutMode == 0)
            viewAsButton.setImageResource(R.drawable.ic_view_list);
        else
            viewAsButton.setImageResource(R.drawable.ic_view_grid);

        viewAsButton.setOnClickListener(this::onViewToggleClick);
        sortButton.setOnClickListener(this::onSortClick);
        selectButton.setOnClickListener(this::onSelectClick);
        return header;
    }

    /**
     * Relies on arguments set by newInstance. A missing key leaves the id at -1.
     */
    private void readArguments() {
        artistId = getArguments().getLong("artist_id", -1);
    }

    /**
     * isDataLoaded is set in LoadTracksTask.onPostExecute, so after the first completed load,
     * later calls here do nothing; broadcasts use loadTracks directly to force a reload.
     */
    private void loadTracksIfNeeded() {
        if (!isDataLoaded)
            loadTracks(false, false);
    }

    public static Fragment newInstance(long artistId) {
        ArtistTracksFragment f = new ArtistTracksFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        f.setArguments(args);
        return f;
    }

    /**
     * Listens for eight actions, all handled in TrackReceiver. From Android 13 a runtime receiver
     * must declare an export flag, hence the version branch. onDestroyView unregisters it.
     */
    private void registerReceivers() {
        trackReceiver = new TrackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.android.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.online.android.intent.action.ui.list_notifiy.action");
        filter.addAction("musicplayer.online.artwork_item_notify");
        // The action is built from the package name plus a suffix, and the receiver compares
        // against the same concatenation.
        filter.addAction(getContext().getPackageName() + AppConstants.ACTION_SUFFIX);
        filter.addAction("musicplayer.online.artist_track_artwork_item_notify");
        filter.addAction("musicplayer.online.artist_track_detail_delete_notify_action");
        filter.addAction("musicplayer.online.change_list_animation");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(trackReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            requireContext().registerReceiver(trackReceiver, filter);
        }
    }

    /**
     * Setting every animation duration to zero and turning off change animations makes
     * notifyItemChanged redraw items in place, without a crossfade.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);
        playerSettings = new PlayerSettings(getActivity());
        // Must run before any adapter is built, because setupAdapter reads headerView.
        headerView = createHeaderView();
        emptyTip = rootView.findViewById(R.id.song_empty_tip);
    }

    /**
     * Plays the whole list, starting from the position that getPlayPosition gives for 0. The copy
     * keeps the player's list apart from tracks, which later reloads clear and refill in place.
     */
    private void onPlayAllClick(View v) {
        MultipleActivity.refreshActivity(requireActivity());
        EffectSettings.getInstance().setPlayMode(2);
        List<Music> clone = new ArrayList<>(tracks);
        EffectSettings.playList(getPlayPosition(
                clone, 0), clone);
    }

    /**
     * Flips the mode between 0 and 1, sends it to the parent as menu action 2 and shows the icon
     * of the new mode. For example, from mode 0 it sends 1 and shows the grid icon. Without a
     * TrackListHost parent the click has no effect.
     */
    private void onViewToggleClick(View v) {
        int currentLayoutMode = PlayerSettings.getInstance(AppContext.getContext()).getLayoutMode();
        Fragment parent = getParentFragment();
        if (parent instanceof TrackListHost) {
            ((TrackListHost) parent).dispatchMenuAction(2, currentLayoutMode == 0 ? 1 : 0);
            ((ImageView) v).setImageResource(currentLayoutMode == 0 ? R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void onSortClick(View v) {
        showSortSheet(sortButton);
    }

    /**
     * Asks the parent to enter selection through menu action 0 and resets its selection title to a
     * count of 0.
     */
    private void onSelectClick(View v) {
        Fragment parent = getParentFragment();
        if (parent instanceof TrackListHost) {
            ((TrackListHost) parent).dispatchMenuAction(0, 0);
            ((TrackListHost) parent).updateSelectionTitle(false, 0);
        }
    }

    /**
     * True makes the three header buttons invisible and false shows them. onSelectModeChanged
     * passes the selection flag, so the buttons hide while selection mode is on.
     */
    public void setButtonsVisibility(boolean visible) {
        int vis = visible ? View.INVISIBLE : View.VISIBLE;
        sortButton.setVisibility(vis);
        viewAsButton.setVisibility(vis);
        selectButton.setVisibility(vis);
    }

    /**
     * A null result is treated like an empty one: the list is cleared or created and the empty tip
     * is shown. Any exception is printed and swallowed, leaving the views as they were.
     */
    private void showTracks(List loaded) {
        try {
            if (loaded != null) {
                if (tracks != null) {
                    tracks.clear();
                    tracks.addAll(loaded);
                } else {
                    tracks = loaded;
                }
                refreshAdapter();
                if (trackCountText != null) {
                    // The count excludes the extra items. For example, if getExtraItemCount
                    // returns 2 for 12 items, the header reads (10).
                    trackCountText.setText("(" + (tracks.size() - getExtraItemCount(tracks.size())) + ")");
                }
                // loaded.size() equals tracks.size() here, because tracks was just refilled from
                // loaded or set to it.
                if (loaded.size() == 0) {
                    setEmptyTipVisibility(View.VISIBLE);
                } else {
                    setEmptyTipVisibility(View.GONE);
                }
            } else {
                if (tracks != null) {
                    tracks.clear();
                } else {
                    tracks = new ArrayList<>();
                }
                if (trackCountText != null) {
                    trackCountText.setText("(" + tracks.size() + ")");
                }
                refreshAdapter();
                setEmptyTipVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * emptyTip is null until initViews has run.
     */
    private void setEmptyTipVisibility(int visibility) {
        if (emptyTip != null) {
            emptyTip.setVisibility(visibility);
        }
    }

    private void initData() {

    }

    /**
     * Always builds a new adapter, so the header count checked below starts at 0 for the fresh
     * adapter.
     */
    private void setupAdapter(int layoutMode) {
        adapter = null;
        // mode 1 is the list layout, anything else the grid layout
        int itemLayout = (layoutMode == 1) ? R.layout.item_default : R.layout.item_default_grid;
        adapter = new TrackAdapter(
                itemLayout, tracks, 1, 0L, layoutMode, true, -1);

        // Opens the load animation only for a positive type. That is why the change_list_animation
        // handler rebuilds the adapter when the type becomes 0.
        if (BaseApplication.listAnimationType > 0) {
            adapter.openLoadAnimation(BaseApplication.listAnimationType);
        }
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        // A view can have only one parent, so the header is detached from the previous adapter's
        // container before it is offered to the new one.
        if (headerView.getParent() != null) {
            ViewGroup viewParent = (ViewGroup) headerView.getParent();
            viewParent.removeAllViews();
        }
        // The header, with its count and buttons, is added only when there is at least one song.
        if (adapter.getHeaderLayoutCount() == 0 && tracks != null && tracks.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    /**
     * The eight icons pair by index with the strings of track_item_option, so the two must stay
     * the same length and order. Results come back through this fragment's TrackCallback methods,
     * such as onMusicUpdated and onMusicDeleted.
     */
    private void showItemMenu(View anchor, int position) {
        SongOptionSheet optionSheet =
                new SongOptionSheet(requireActivity(), 0);
        optionSheet.initViews(R.layout.bottom_sheet_option_list);
        optionSheet.showSong(position, tracks);
        Integer[] iconIds = {R.drawable.home_ic_play_next,
                R.drawable.home_ic_enqueue,
                R.drawable.home_button09_add_to_list,
                R.drawable.library_more_icon04_edit_song,
                R.drawable.library_ic_album,
                R.drawable.home_button11_details,
                R.drawable.library_more_icon08_share,
                R.drawable.library_more_icon03_delete};
        optionSheet.setOptions(AppContext.getStringArray(R.array.track_item_option), iconIds);
        optionSheet.setTrackModifyCallback(this);
        optionSheet.show();
    }

    /**
     * Builds the adapter only when none exists, but always rebinds it and the layout manager to
     * the RecyclerView.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            setupAdapter(layoutMode);
        }
        setupRecyclerView(layoutMode);
    }

    /**
     * Saves the new mode and rebuilds both the adapter and the layout. If no songs have been
     * loaded yet, it only starts a load and keeps the old mode.
     */
    private void setLayoutMode(int layoutMode) {
        if (tracks != null) {
            this.layoutMode = layoutMode;
            PlayerSettings.getInstance(getActivity()).setLayoutMode(layoutMode);
            setupAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        } else {
            loadTracks(false, false);
        }
    }

    /**
     * Does nothing until both the RecyclerView and the adapter exist. Mode 1 gets a vertical list
     * and any other mode a two-column grid, set up further by setupGrid.
     */
    private void setupRecyclerView(int layoutMode) {
        if (recyclerView == null) return;
        if (adapter == null) {
            return;
        }
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setTrackCallback(this);
        recyclerView.setAdapter(adapter);
        if (layoutMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            setupGrid(getActivity(), recyclerView, tracks);
            try {
                int decorationCount = recyclerView.getItemDecorationCount();
                for (int i = 0; i < decorationCount; i++) {
                    recyclerView.removeItemDecorationAt(i);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the player 500 ms after a tap, only when the auto-open setting is on. onDestroyView
     * removes the handler's pending callbacks, and the getActivity check covers a detached
     * fragment.
     */
    private void scheduleOpenPlayer() {
        if (playerSettings.isAutoOpenPlayer() && handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            startActivity(new Intent(getActivity(), PlayActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
    }

    /**
     * Outside selection mode a tap plays a copy of the list from the tapped position. In selection
     * mode it toggles that item instead, through playTrackAt.
     */
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!EffectSettings.isSelectMode()) {
                EffectSettings.setPlayRequested(true);
                List<Music> clone = new ArrayList<>(tracks);
                EffectSettings.playList(getPlayPosition(clone, position), clone);
                scheduleOpenPlayer();
            } else {
                playTrackAt(position);
            }
        }
    };

    /**
     * Toggles the selection at the position and reports the total as the song count minus the
     * extra items, or 0 when nothing is loaded.
     */
    private void playTrackAt(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
            adapter.updateSelectedCount(false, tracks == null ? 0 : tracks.size() - getExtraItemCount(tracks.size()));
        }
    }

    /**
     * Only the popup_menu child opens the option sheet; other child clicks are ignored.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.popup_menu) {
                showItemMenu(view, position);
            }
        }
    };

    /**
     * Every delete and rescan action reloads with finishOnEmpty true, so the screen closes once
     * the artist has no songs left. detail_update_page drops the adapter and reloads without
     * closing. onMusicUpdated sends detail_update_page itself, so a local edit reloads twice, and
     * loadTracks cancels the first load if it is still running.
     */
    private class TrackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.recent.fragment.action")) {
                loadTracks(false, true);
            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.list_notifiy.action")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("musicplayer.online.artist_track_artwork_item_notify")) {
                if (adapter != null) {
                    // The broadcast position counts songs only. Adding the header count maps it to
                    // the adapter row: song 3 with one header refreshes row 4.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0)
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            } else if (intent.getAction().equals(getContext().getPackageName() + AppConstants.ACTION_SUFFIX)) {
                if (adapter != null)
                    loadTracks(false, true);
            } else if (intent.getAction().equals("musicplayer.online.artist_track_detail_delete_notify_action")) {
                if (adapter != null)
                    loadTracks(false, true);
            } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                if (adapter != null) {
                    if (BaseApplication.listAnimationType == 0) {
                        adapter = null;
                        loadTracks(false, true);
                    } else {
                        adapter.openLoadAnimation(BaseApplication.listAnimationType);
                    }
                }
            } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                adapter = null;
                loadTracks(false, false);
            }
        }
    }

    /**
     * Static, holding the fragment only through a WeakReference, so a pending query does not keep
     * a destroyed fragment in memory. The fragment's fields are read again in each callback and
     * null is tolerated.
     */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List> {
        private WeakReference<ArtistTracksFragment> fragmentRef;
        private boolean showProgress;
        private final boolean finishOnEmpty;

        private LoadTracksTask(ArtistTracksFragment fragment, boolean showProgress, boolean finishOnEmpty) {
            this.showProgress = showProgress;
            this.finishOnEmpty = finishOnEmpty;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ArtistTracksFragment fragment = fragmentRef.get();
            if (fragment != null) {
                View vProgress = fragment.progressBar;
                if (vProgress != null && showProgress)
                    vProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List doInBackground(Void... params) {
            List loaded = null;
            ArtistTracksFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // prepareTracks runs on this background thread too, before the list reaches the
                // main thread.
                loaded = MusicUiUtils.getArtistSongs(AppContext.getContext(), fragment.artistId);
                fragment.prepareTracks(loaded);
                // With the progress bar shown, a 500 ms pause keeps it on screen for at least that
                // long.
                if (showProgress)
                    SystemClock.sleep(500);
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(List loaded) {
            super.onPostExecute(loaded);
            // A load that is cancelled by a newer loadTracks call or by onDestroyView does not
            // touch the views.
            if (!isCancelled()) {
                ArtistTracksFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.progressBar != null)
                        fragment.progressBar.setVisibility(View.GONE);
                    // Marked as loaded even when the query returned null, so loadTracksIfNeeded
                    // will not retry.
                    fragment.isDataLoaded = true;
                    fragment.showTracks(loaded);
                    finishIfEmpty(loaded, fragment);
                }
            }
        }

        /**
         * Calls back-press on the host activity only when requested and the artist has no songs.
         */
        private void finishIfEmpty(List loaded, ArtistTracksFragment fragment) {
            if (finishOnEmpty && (loaded == null || loaded.size() == 0)) {
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) activity.onBackPressed();
            }
        }
    }

    /**
     * Removes the song from playback through EffectSettings, then broadcasts so that other screens
     * can refresh their numbers.
     */
    @Override
    public void onMusicDeleted(long trackId) {
        EffectSettings.deleteItem(getActivity(), trackId);
        if (getActivity() != null)
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
    }

    /**
     * Stores the flag and hides or shows the header buttons through setButtonsVisibility.
     */
    @Override
    public void onSelectModeChanged(boolean inSelectionMode) {
        this.selectMode = inSelectionMode;
        setButtonsVisibility(inSelectionMode);
    }

    /**
     * Passes this fragment as both the host and the ListCallback, so the chosen artwork comes back
     * through onArtworkSelected.
     */
    @Override
    public void onArtworkChanged(int actionId, long trackId, int position, String title) {
        MusicUiUtils.chooseArtwork(this, trackId, 4, position, this);
    }

    /**
     * The order matters: arguments before the load, which needs artistId; views before the header
     * and load, which need them; the receiver last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root gets default layout params rather than the
        // container's.
        rootView = inflater.inflate(R.layout.fragment_artist_tracks, null);
        handler = new FragmentHandler(this);
        readArguments();
        initViews();
        reloadTracks();
        initData();
        registerReceivers();
        // Read after the load has started. That is still in time, because onPostExecute is posted
        // to the main thread and cannot run until this method returns.
        layoutMode = PlayerSettings.getInstance(getActivity()).getLayoutMode();
        return rootView;
    }

    /**
     * Cancelling the task prevents its onPostExecute from running. Clearing the handler drops any
     * pending player launch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Public entry that loads only if no load has completed yet.
     */
    public void reloadTracks() {
        loadTracksIfNeeded();
    }

    /**
     * Ignored until the adapter and RecyclerView exist, and when the mode is unchanged.
     */
    public void onLayoutModeChanged(int newLayoutMode) {
        if (adapter == null || recyclerView == null) return;
        if (newLayoutMode != layoutMode) {
            setLayoutMode(newLayoutMode);
        }
    }

    /**
     * Saves the edit through EffectSettings, reloads this list, and broadcasts so the detail pages
     * refresh.
     */
    @Override
    public void onMusicUpdated(Music item) {
        EffectSettings.updateMusic(getActivity(), item);
        loadTracks(false, true);
        if (getActivity() != null)
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        if (getActivity() != null)
            getActivity().sendBroadcast(new Intent("musicplayer.online.artist_album_detail_delete_notify_action"));
        // The notification and widget broadcasts go out only when the edited song has the same id
        // as the song now playing.
        if (item != null && EffectSettings.getCurrentMusic() != null
                && item.getId() == EffectSettings.getCurrentMusic().getId()
                && getActivity() != null) {
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
    }

    /**
     * A running load is cancelled and its finishOnEmpty request is carried into the new task. For
     * example, a running task with true followed by a call with false gives a new task with true.
     * A task still queued and not yet running is not cancelled here.
     */
    public void loadTracks(boolean showProgress, boolean finishOnEmpty) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            finishOnEmpty = finishOnEmpty || loadTask.finishOnEmpty;
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTracksTask(this, showProgress, finishOnEmpty);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    /**
     * Releases the banner ads, then restores the song's artwork.
     */
    @Override
    public void onArtworkRemoved(long trackId, int newPlaylistId) {
        BannerAdManager.getInstance().releaseAds();
        MusicUiUtils.restoreArtwork(getContext(), trackId, 4);
    }

    /**
     * Only recoverable security exceptions lead to a consent prompt. The ids are stored before the
     * prompt starts, so that onActivityResult can finish the delete, and request code 1001 must
     * match the check there.
     */
    @Override
    public void onRecoverableDelete(
            SecurityException e,
            long[] trackIds) {
        if (DeleteChecker.isRecoverable(e)) {
            RecoverableSecurityException exception = RecoverableExceptionHelper.toRecoverable(e);
            PendingIntent intent;
            try {
                pendingTrackIds = trackIds;
                intent = IntentSenderKit.getUserAction(exception).getActionIntent();
                IntentSender sender = intent.getIntentSender();
                startIntentSenderForResult(sender, 1001, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException sendIntentException) {
                sendIntentException.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the adapter item that matches the target type and id.
     */
    @Override
    public void onArtworkReset(
            int targetType,
            long targetId,
            int viewMode,
            String artworkUrl) {
        AdapterUtils.updateItem(adapter, targetType, targetId);
    }

    /**
     * When consent for request 1001 is granted and ids are waiting, the delete is retried with
     * this fragment as its callback. Every result, 1001 included, is also passed to MusicUiUtils.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode && resultCode == Activity.RESULT_OK)
            if (pendingTrackIds != null) {
                MediaDeleter.delete(getContext(), pendingTrackIds, this);
            }
        MusicUiUtils.handleActivityResult(getContext(), requestCode, resultCode, data);
    }

    /**
     * Returns when the fragment is detached. The chosen sort value goes to the parent's applySort
     * only when it is a TrackListHost. No icons are passed for the sort options.
     */
    private void showSortSheet(View anchor) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        SortOptionSheet optionSheet =
                new SortOptionSheet(requireActivity());
        optionSheet.initViews(R.layout.bottom_sheet_option_list);
        optionSheet.bindHeader();
        optionSheet.setSortListener(new SortOptionSheet.SortListener() {
            @Override
            public void onOptionSelected(int value) {
                Fragment parent = getParentFragment();
                if (parent instanceof TrackListHost) {
                    ((TrackListHost) parent).applySort(value);
                }
            }
        });
        optionSheet.setOptions(
                AppContext.getStringArray(R.array.track_sort_option), null);
        optionSheet.show();
    }

    /**
     * Forwarded only when the host activity implements ListCallback; otherwise the selection is
     * dropped.
     */
    @Override
    public void onArtworkSelected(
            boolean isPlaying,
            long trackId,
            String trackName,
            int viewMode,
            int targetPosition) {
        if (getActivity() instanceof ListCallback) {
            ((ListCallback) getActivity()).onArtworkSelected(isPlaying, trackId, trackName, viewMode, targetPosition);
        }
    }
}
