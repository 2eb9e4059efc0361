/*
 * Lists the tracks for a page type (listen history, most played, or the whole library), loads them
 * on a background AsyncTask, and shows them in a grid or a linear list under a header with
 * play-all, view-mode and select buttons. onCreateView reads arguments, binds views, registers a
 * broadcast receiver and builds the header; onActivityCreated starts the first load, whose result
 * flows through showTracks into refreshAdapter and setupRecyclerView. The tracks list, the adapter
 * and the loaded flag are shared by the task, the receiver and the click handlers. Item taps
 * either start playback at that position or toggle selection, depending on EffectSettings' select
 * mode. onDestroy clears pending messages, cancels the task and unregisters the receiver.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import ads.banner.EffectSettings;

import fenvaro.music.player.activity.ListenTimeActivity;
import fenvaro.music.player.activity.MultipleActivity;
import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.TrackCallback;
import fenvaro.music.player.widget.bottomsheet.SongOptionSheet;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.FragmentHandler;

import musicplayer.online.R;

import repository.LibraryRepository;

import util.AdapterUtils;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import base.BaseFragment;

import listener.MediaEventListener;

@SuppressWarnings("rawtypes")
public class TrackListFragment extends BaseFragment implements MediaEventListener,
        TrackCallback {

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    public TrackAdapter adapter;
    public List tracks;
    /**
     * Set by the task's result, checked by loadTracksIfNeeded and reload, and cleared in
     * onDestroy.
     */
    protected boolean loaded = false;
    /**
     * 1 selects the linear list; 0 and any other value select the two-column grid.
     */
    private int layoutMode = 0;
    private LoadTracksTask loadTask;
    private TrackReceiver receiver;
    private PlayerSettings settings;
    private View headerView;
    private TextView trackCountText;
    private ImageView viewAsButton;
    private ImageView sortButton;
    private ImageView selectButton;
    private boolean buttonsHidden = false;
    /**
     * Created on first use inside the background task.
     */
    private LibraryRepository library;

    /**
     * Carries the delayed player launch; onDestroy clears and nulls it.
     */
    private Handler handler;
    /**
     * Defaults to 0 when no arguments bundle is present.
     */
    private int pageType = 0;
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Outside select mode a tap plays the whole tracks list from the tapped position and
            // may open the player; inside it, the tap only toggles that row's selection.
            if (!EffectSettings.isSelectMode()) {
                EffectSettings.setPlayFromClick(true);
                EffectSettings.playAt(position, tracks);
                openPlayerDelayed();
            } else {
                updateSelection(position);
            }
        }
    };

    RelativeLayout emptyTip;

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup_menu child opens the options sheet; other child clicks are ignored.
            if (view.getId() == R.id.popup_menu) {
                showOptionsMenu(view, position);
            }
        }
    };

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
        }
    }

    private View createHeaderView() {
        // The recycler's parent is passed only for layout parameters; with attachToRoot false, the
        // header is attached later by updateAdapter or refreshAdapter.
        View header = getLayoutInflater().inflate(R.layout.head_view_play_all, (ViewGroup) recyclerView.getParent(), false);
        trackCountText = header.findViewById(R.id.tv_track_count);
        TextView playAllText = header.findViewById(R.id.tv_play_all);
        viewAsButton = header.findViewById(R.id.view_as);
        sortButton = header.findViewById(R.id.sort);
        // Sort stays hidden here and again in updateHeaderButtons.
        sortButton.setVisibility(View.GONE);
        selectButton = header.findViewById(R.id.select);

        playAllText.setOnClickListener(view -> onPlayAllClick(view));
        viewAsButton.setOnClickListener(view -> onViewAsClick(view));
        selectButton.setOnClickListener(view -> onSelectClick(view));
        return header;
    }


    private void loadTracksIfNeeded() {
        if (!loaded) {
            loadTracks(true);
        }
    }

    private void registerReceiver7() {
        // Returns early when already registered, so a second onCreateView does not register twice.
        if (receiver != null) {
            return;
        }
        receiver = new TrackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.android.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.online.android.intent.action.ui.list_notifiy.action");
        filter.addAction("musicplayer.online.recent_artwork_item_notify");
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.add_to_recent_notify_action");
        filter.addAction("musicplayer.online.recent_filter_notifiy");
        // From API 33 a registration must state whether the receiver is exported; this one is
        // registered as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.recyclerview, null);
        handler = new FragmentHandler(this);
        bindViews(view);
        registerReceiver7();
        // The saved layout mode is read before any adapter is built, so the first build uses it.
        layoutMode = PlayerSettings.getInstance(getActivity()).getLayoutMode();
        headerView = createHeaderView();
        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressbar);
        // A separate PlayerSettings instance, read only by openPlayerDelayed for the auto-open
        // setting.
        settings = new PlayerSettings(getActivity());
        emptyTip = view.findViewById(R.id.song_empty_tip);
    }

    private void onPlayAllClick(View v) {
        MultipleActivity.refreshActivity(requireActivity());
        // Sets play mode 2 and starts at index 0, or at 0 again if the list is empty.
        EffectSettings.getInstance().setPlayMode(2);
        // A copy of tracks is queued, so later reloads that refill tracks do not alter the playing
        // queue.
        ArrayList trackList = new ArrayList(tracks);
        EffectSettings.playAt(getStartIndex(trackList, 0), trackList);
    }

    private void onViewAsClick(View v) {
        // The host is asked to switch to the other mode: a saved 0 becomes 1 and any other value
        // becomes 0. This only happens when the host is a ListenTimeActivity.
        int opposite = PlayerSettings.getInstance(AppContext.getContext()).getLayoutMode();
        AppCompatActivity lib = (AppCompatActivity) getActivity();
        if (lib instanceof ListenTimeActivity) {
            ((ListenTimeActivity) lib).dispatchAction(2, opposite == 0 ? 1 : 0);
        }
    }

    private void onSelectClick(View v) {
        AppCompatActivity lib = (AppCompatActivity) getActivity();
        if (lib instanceof ListenTimeActivity) {
            MultipleActivity frag = ((ListenTimeActivity) lib);
            // Action code 0 enters selection on the host, and the title is reset to show 0
            // selected.
            frag.dispatchAction(0, 0);
            frag.updateSelectedTitle(false, 0);
        }
    }


    /**
     * Builds a fresh adapter over this.tracks without attaching it to the recycler;
     * setupRecyclerView does that. Layout 1 uses item_default rows, and 0 or any other value uses
     * item_default_grid.
     */
    private void updateAdapter(int layout) {
        this.adapter = null;
        int layoutResource;
        switch (layout) {
            case 0:
                layoutResource = R.layout.item_default_grid;
                break;
            case 1:
                layoutResource = R.layout.item_default;
                break;
            default:
                layoutResource = R.layout.item_default_grid;
                break;
        }
        this.adapter = new TrackAdapter(layoutResource,
                this.tracks, 1, 0L, layout, true, pageType);
        // The header may still belong to the previous adapter's container, and a view with a
        // parent cannot be added elsewhere, so that parent is emptied first.
        ViewParent oldParent = this.headerView.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeAllViews();
        }
        // The header is shown only when tracks is non-empty, so an empty page has no play-all row.
        if (this.adapter.getHeaderLayoutCount() == 0 && this.tracks != null && this.tracks.size() > 0) {
            this.adapter.addHeaderView(this.headerView);
        } else {
            this.adapter.removeHeaderView(this.headerView);
        }

    }

    public static TrackListFragment newInstance(int pageType) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    private void showOptionsMenu(View view, int position) {
        SongOptionSheet optionSheet = new SongOptionSheet(requireActivity(), 0);
        optionSheet.initViews(R.layout.bottom_sheet_option_list);

        // The sheet gets the position together with the live tracks list.
        optionSheet.showSong(position, tracks);

        Integer[] mIcons = {
                R.drawable.home_ic_play_next,
                R.drawable.home_ic_enqueue,
                R.drawable.home_button09_add_to_list,
                R.drawable.library_more_icon04_edit_song
                , R.drawable.library_ic_album,
                R.drawable.home_button11_details,
                R.drawable.library_more_icon08_share,
                R.drawable.library_more_icon03_delete
        };
        // Keep these eight icons in step with the track_item_option strings passed with them.
        optionSheet.setOptions(AppContext.getStringArray(R.array.track_item_option), mIcons);
        // Changes made through the sheet come back through the TrackCallback methods below.
        optionSheet.setTrackModifyCallback(this);
        optionSheet.showSheet();

    }

    /**
     * The first call builds the adapter; later calls reuse it and add the header once tracks is
     * non-empty. Every call then rebinds the recycler.
     */
    private void refreshAdapter() {
        if (this.adapter == null) {
            updateAdapter(layoutMode);
        } else if (this.adapter.getHeaderLayoutCount() == 0 && this.tracks != null && this.tracks.size() > 0) {
            this.adapter.addHeaderView(this.headerView);
        }
        setupRecyclerView(layoutMode);
    }

    private void setLayoutMode(int newLayout) {
        // With tracks loaded, the new mode is saved and the adapter and layout are rebuilt.
        // Without them, only a quiet reload runs and the mode is left unchanged.
        if (tracks != null) {
            this.layoutMode = newLayout;
            PlayerSettings.getInstance(getActivity()).setLayoutMode(this.layoutMode);
            updateAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        } else {
            loadTracks(false);
        }
    }

    private void showTracks(List tracks) {
        if (tracks != null) {
            // An existing list is refilled in place because the adapter was built on that
            // instance; on the first result, the task's list becomes this.tracks.
            if (this.tracks != null) {
                this.tracks.clear();
                this.tracks.addAll(tracks);
            } else {
                this.tracks = tracks;
            }
            refreshAdapter();
            if (trackCountText != null) {
                // The count excludes hidden tracks: if getHiddenCount returns 2 for 10 tracks, the
                // header reads (8).
                trackCountText.setText("(" + (this.tracks.size() - getHiddenCount(this.tracks.size())) + ")");
            }
            if (tracks.size() == 0) {
                setEmptyTipVisibility(View.VISIBLE);
            } else {
                setEmptyTipVisibility(View.GONE);
            }
        } else {
            // A null result clears the list, shows (0) and the empty tip, but still builds or
            // rebinds the adapter.
            if (this.tracks != null) {
                this.tracks.clear();
            } else {
                this.tracks = new ArrayList();
            }
            if (trackCountText != null) {
                trackCountText.setText("(" + (this.tracks.size()) + ")");
            }
            refreshAdapter();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTip != null) {
            emptyTip.setVisibility(visibility);
        }
    }

    private void setupRecyclerView(int layoutMode) {
        // Does nothing until both the view and an adapter exist, as before the first result.
        if (recyclerView == null || adapter == null) {
            return;
        }
        // Listeners and the callback are set on every call because updateAdapter may have replaced
        // the adapter.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setTrackCallback(this);
        recyclerView.setAdapter(adapter);
        if (layoutMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            // Grid mode uses two columns, runs setupGrid, then strips every item decoration; any
            // failure while removing decorations is ignored.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            setupGrid(getActivity(), recyclerView, tracks);
            try {
                int count = recyclerView.getItemDecorationCount();
                // Removed from the last index down, so no decoration shifts past the loop.
                for (int i = count - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
            } catch (Exception e) {
            }
        }
    }

    private void openPlayerDelayed() {
        // Runs only when auto-open is enabled; the player opens 500 ms after the tap and only if
        // the fragment still has an activity.
        if (settings.isAutoOpenPlayer()) {
            if (handler != null) {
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
                }, 500L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages keeps a queued player launch from firing after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        // Cleared last so a recreated fragment view loads its tracks again.
        loaded = false;
    }


    /**
     * showProgress decides only whether the spinner appears when the task starts; the result
     * always hides it.
     */
    private final class LoadTracksTask extends AsyncTask<Void, Void, List> {
        private boolean showProgress;

        public LoadTracksTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List doInBackground(Void... voids) {
            return queryTracks(voids);
        }

        /**
         * Runs on the executor thread. History and most-played pass 7 to their queries; any other
         * page type lists the whole filtered library. The result goes through filterTracks and
         * then a 500 ms sleep, so the result is delayed by at least half a second.
         */
        private List queryTracks(Void[] voids) {
            if (library == null) {
                library = LibraryRepository.getInstance(getActivity());
            }
            List data = new ArrayList();
            if (pageType == ListenTimeActivity.PAGE_LISTEN_HISTORY) {
                data = library.getRecentTracks(BaseApplication.mediaFilter, 7);
            } else if (pageType == ListenTimeActivity.PAGE_MOST_PLAYED) {
                data = MusicUiUtils.getTopTracks(AppContext.getContext(), 7);
            } else {
                data = library.getTracks(BaseApplication.mediaFilter, true);
            }
            filterTracks(data);
            SystemClock.sleep(500);
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List list) {
            showResult(list);
        }

        private void showResult(List list) {
            super.onPostExecute(list);
            // A cancelled task shows nothing, so a superseded load cannot overwrite a newer one;
            // loaded is set before showTracks rebuilds the list.
            if (!isCancelled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                loaded = true;
                showTracks(list);
            }
        }
    }


    @Override
    public void onMusicDeleted(long id) {
        // After the delete, main_refresh_number is broadcast only while an activity is attached.
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
        }
    }

    @Override
    public void onSelectModeChanged(boolean hide) {
        // Hide is true while selecting; the view-mode and select buttons turn invisible but keep
        // their space.
        this.buttonsHidden = hide;
        updateHeaderButtons(buttonsHidden);
    }

    @Override
    public void onArtworkChanged(int pageType, long id, int pos, String name) {
        MusicUiUtils.chooseArtwork(this, id, pageType, pos, null);
    }

    @Override
    public void onArtworkReset(int pageType, long id, int pos, String name) {
        // Redraws only the matching item in the current adapter.
        AdapterUtils.updateItem(adapter, pageType, id);
    }

    @Override
    public void onRecoverableDelete(SecurityException e, long[] list) {
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        if (getActivity() != null) {
            // This fragment's own receiver also handles detail_update_page and reloads the list
            // when an adapter exists.
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        }
        // The notification and widget are refreshed only when the updated track is the one
        // currently playing.
        if (music == null || EffectSettings.getCurrentMusic() == null) {
            return;
        } else if (music.getMusicId() == (EffectSettings.getCurrentMusic().getMusicId()) && getActivity() != null) {
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
            AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
    }

    @Override
    public void onArtworkRemoved(long id, int pos) {
        MusicUiUtils.restoreArtwork(getActivity(), id, 1);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until here, after onCreateView has built the views that showTracks
        // fills.
        loadTracksIfNeeded();
    }

    /**
     * Handles the six actions registered in registerReceiver7. The recent-fragment action always
     * reloads; the list and artwork notices only redraw; the detail, add-to-recent and filter
     * notices reload only after an adapter exists.
     */
    private class TrackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.recent.fragment.action")) {
                loadTracks(false);
            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.list_notifiy.action")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("musicplayer.online.recent_artwork_item_notify")) {
                if (adapter != null) {
                    intent.getIntExtra("artwork_position", -1);
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                if (adapter != null) {
                    loadTracks(false);
                }
            } else if (intent.getAction().equals("musicplayer.online.add_to_recent_notify_action")) {
                if (adapter != null) {
                    // The host (ListenTimeActivity) holds no pager with a recent tab 6, so the
                    // list reloads.
                    loadTracks(false);
                }
            } else if (intent.getAction().equals("musicplayer.online.recent_filter_notifiy")) {
                if (adapter != null) {
                    loadTracks(false);
                }
            }

        }
    }

    /** Play-all starts at index, or at the first song when the list is shorter. */
    private int getStartIndex(List list, int index) {
        return index < list.size() ? index : 0;
    }

    /**
     * Loads only when no result has arrived yet; after that, reloads come from loadTracks.
     */
    public void reload() {
        loadTracksIfNeeded();
    }


    public void updateHeaderButtons(boolean hide) {
        sortButton.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the header layout from shifting while buttons are
        // hidden.
        viewAsButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        selectButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }


    public void setLayout(int mode) {
        // Ignored until the first result has built the adapter; the same mode is a no-op.
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (mode != layoutMode) {
            setLayoutMode(mode);
        }
    }

    public void loadTracks(boolean showProgress) {
        // A task still running is cancelled before its replacement starts, and the cancelled one
        // shows nothing.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTracksTask(showProgress);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }


    private void updateSelection(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position); // 多选
            // The total passed is the full track count, or 0 when tracks is null.
            adapter.updateSelectedCount(false, (this.tracks == null) ? 0 : this.tracks.size());
        }
    }
}
