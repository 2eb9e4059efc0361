/*
 * Forms the base of the detail song lists: a subclass supplies queryTracks, and a playlist page
 * also supplies playlistId. This class builds the view, header and adapter. loadTracks runs
 * queryTracks on the shared executor and then copies the result into tracks on the UI thread. The
 * adapter holds that same list, so the list changes only there and in place. Three app broadcasts,
 * which stay registered while the view exists, and the song sheet's update and delete callbacks
 * all start a reload. A view-mode change builds a new adapter and layout manager around the same
 * tracks.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;
import base.BaseFragment;
import fenvaro.music.player.activity.MultipleActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.widget.bottomsheet.SongOptionSheet;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;
import listener.MediaEventListener;
import musicplayer.online.R;

/**
 * The song list of a detail screen (folder, genre, playlist): loads off the main thread, a tap plays
 * the list from that song, and select mode runs through TrackAdapter and the host's select title.
 */
abstract class TrackPageFragment extends BaseFragment implements MediaEventListener {
    /**
     * buildAdapter replaces this on every view-mode change, so anything that keeps a reference
     * must fetch it again.
     */
    public TrackAdapter adapter;
    /**
     * The adapter is given this list by reference, so it is cleared and refilled but never
     * reassigned.
     */
    protected final List<Music> tracks = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyTip;
    private View progressBar;
    private TextView countView;
    /** 1 list rows, 0 grid (as AlbumTrackFragment). */
    private int viewMode = 1;

    /**
     * Any of the three actions reloads the list without the progress bar.
     */
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadTracks(false, true);
        }
    };

    /** The songs of this page, read off the main thread. */
    abstract List<Music> queryTracks(Context context);

    /** The playlist shown (0 outside a playlist): passed to select mode for "remove from playlist". */
    long playlistId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recyclerview, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyTip = root.findViewById(R.id.song_empty_tip);
        progressBar = root.findViewById(R.id.progressbar);
        // This must be read before buildAdapter, which chooses the item layout and layout manager
        // from it.
        viewMode = PlayerSettings.getInstance(requireContext()).getTrackViewMode();
        buildAdapter();
        IntentFilter filter = new IntentFilter("musicplayer.online.playlist_detail_remove_notify");
        filter.addAction("musicplayer.online.main_refresh_number");
        filter.addAction("musicplayer.online.add_to_playlist");
        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= 33) requireContext().registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else requireContext().registerReceiver(reloadReceiver, filter);
        // The first load shows the progress bar; its result arrives after onCreateView has
        // returned.
        loadTracks(true, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView, so each view lifetime registers
        // once and unregisters once.
        requireContext().unregisterReceiver(reloadReceiver);
        super.onDestroyView();
    }

    private void buildAdapter() {
        // A viewMode of 1 gives item_default rows and a linear layout; 0 gives item_default_grid
        // in two columns.
        adapter = new TrackAdapter(viewMode == 1 ? R.layout.item_default : R.layout.item_default_grid, tracks, 1,
                playlistId(), viewMode, true, 1);
        // The header is inflated against the recycler's parent for layout params but not attached.
        // A rebuild makes a fresh header and countView.
        View header = getLayoutInflater().inflate(R.layout.head_view_play_all, (ViewGroup) recyclerView.getParent(), false);
        countView = header.findViewById(R.id.tv_track_count);
        header.findViewById(R.id.tv_play_all).setOnClickListener(v -> play(0));
        // Passes along whether this is a playlist page (id not 0) together with the id itself.
        header.findViewById(R.id.select).setOnClickListener(v -> adapter.resetSelection(playlistId() != 0, playlistId()));
        // Flips between 1 and 0; setViewMode saves the choice and rebuilds everything.
        header.findViewById(R.id.view_as).setOnClickListener(v -> setViewMode(viewMode == 1 ? 0 : 1));
        header.findViewById(R.id.sort).setOnClickListener(v -> showSortSheet());
        // The host saves the order: the library's "Music Cutter" folder (no MultipleActivity) has no sort.
        if (!(getActivity() instanceof MultipleActivity)) header.findViewById(R.id.sort).setVisibility(View.GONE);
        // Only the row's more button reacts; other child clicks are ignored.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (v.getId() == R.id.popup_menu) showSongSheet(position);
        });
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener((a, v, position) -> {
            // In select mode a tap toggles the row and recounts the selection against the total;
            // otherwise it plays the list from that row.
            if (EffectSettings.isSelectMode()) {
                adapter.toggleSelection(position);
                adapter.updateSelectedCount(false, tracks.size());
            } else {
                play(position);
            }
        });
        recyclerView.setLayoutManager(viewMode == 1 ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // Shows the size of whatever tracks already holds, so a rebuild keeps the number without
        // reloading.
        showCount();
    }

    /** A row's more button: the song option sheet, as on the library's song page. */
    private void showSongSheet(int position) {
        // The sheet gets the live tracks and this fragment as its modify callback, so edits come
        // back through onMusicUpdated and onMusicDeleted.
        SongOptionSheet sheet = new SongOptionSheet(requireActivity(), 0);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.showSong(position, tracks);
        // The eight icons pair by index with the track_item_option strings, so both arrays must
        // keep the same order and length.
        sheet.setOptions(AppContext.getStringArray(R.array.track_item_option), new Integer[]{R.drawable.home_ic_play_next,
                R.drawable.home_ic_enqueue, R.drawable.home_button09_add_to_list, R.drawable.library_more_icon04_edit_song,
                R.drawable.library_ic_album, R.drawable.home_button11_details, R.drawable.library_more_icon08_share,
                R.drawable.library_more_icon03_delete});
        sheet.setTrackModifyCallback(this);
        sheet.show();
    }

    /** The header's sort button: the host (MultipleActivity) saves the chosen order and reloads this list. */
    private void showSortSheet() {
        SortOptionSheet sheet = new SortOptionSheet(requireActivity());
        sheet.setContentLayout(R.layout.bottom_sheet_option_list);
        sheet.bindHeader();
        sheet.setOptions(AppContext.getStringArray(R.array.track_sort_option), null);
        // The cast depends on the sort button being hidden when the host is not a
        // MultipleActivity; action 1 carries the chosen option index.
        sheet.setSortListener(position -> ((MultipleActivity) requireActivity()).dispatchAction(1, position));
        sheet.show();
    }

    @Override
    public void onMusicUpdated(Music music) {
        // The player's copy is updated first, and then the list is read again.
        EffectSettings.updateMusic(getActivity(), music);
        loadTracks(false);
    }

    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
        loadTracks(false);
    }

    private void play(int position) {
        // Play all on an empty page does nothing.
        if (tracks.isEmpty()) return;
        EffectSettings.setPlayRequested(true);
        // The player gets a copy, so a later reload that clears tracks leaves the queue untouched.
        EffectSettings.playList(position, new ArrayList<>(tracks));
    }

    private void showCount() {
        if (countView != null) countView.setText(String.valueOf(tracks.size()));
    }

    /** Reads the songs again; showLoading shows the progress bar meanwhile. */
    public void loadTracks(boolean showLoading, boolean reload) {
        // Taken from AppContext rather than requireContext(), so the worker does not need the
        // fragment to be attached.
        Context context = AppContext.getContext();
        if (progressBar != null && showLoading) progressBar.setVisibility(View.VISIBLE);
        // Each call queues its own query, so two quick calls both apply and whichever finishes
        // last wins.
        ExecutorProvider.getExecutor().execute(() -> {
            List<Music> list = queryTracks(context);
            AppContext.runOnUiThread(() -> {
                // A result that arrives after onDestroyView is dropped, because getView() is null
                // by then.
                if (adapter == null || getView() == null) return;
                tracks.clear();
                tracks.addAll(list);
                adapter.notifyDataSetChanged();
                // The bar is hidden even when showLoading was false.
                progressBar.setVisibility(View.GONE);
                emptyTip.setVisibility(tracks.isEmpty() ? View.VISIBLE : View.GONE);
                showCount();
            });
        });
    }

    public void loadTracks(boolean showLoading) {
        loadTracks(showLoading, true);
    }

    /** Rows (1) or grid (0); the choice is kept for every song list. */
    public void setViewMode(int mode) {
        // The mode is saved in PlayerSettings, so other song lists and the next onCreateView start
        // in it.
        viewMode = mode;
        PlayerSettings.getInstance(requireContext()).setTrackViewMode(mode);
        // The whole adapter and header are rebuilt, because both the item layout and the layout
        // manager depend on the mode.
        buildAdapter();
    }

    public void updateViewMode(int mode) {
        setViewMode(mode);
    }
}
