/*
 * Shows the device's tracks so the user can pick some to add to one playlist, whose id and name
 * come from the fragment arguments. onCreateView sets up the views and starts LoadTracksTask on a
 * shared executor; the task loads all tracks and the playlist's tracks, stores their overlap as
 * selectedTracks, and hands the full list to showTracks, which builds the adapter and
 * RecyclerView. Selection state lives in the static EffectSettings, which the adapter, the
 * broadcast receiver and the confirm button all read. Confirming, the back icon and the system
 * back press clear that shared selection and finish the host activity, and onDestroyView cancels
 * loading and unregisters the receiver.
 */
package app.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUtils;

import fenvaro.music.player.activity.SelectTrackAddToPlaylistActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.callback.TrackCallback;

import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import musicplayer.online.R;

import app.musicvideo.bridge.AnimationBridge;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.ToastUtil;

import base.BaseFragment;

public class AddToPlaylistFragment extends BaseFragment implements listener.MediaEventListener, TrackCallback {

    /**
     * Bundle keys written by newInstance and read back by loadArguments.
     */
    private static final String KEY_PLAYLIST_ID = "playlistId";
    private static final String KEY_PLAYLIST_NAME = "playlistName";

    private long playlistId;
    /**
     * Value 1 gives a vertical list in setupRecyclerView; any other value gives a two-column grid.
     */
    private int layoutMode = 1;
    private String playlistName;
    private ImageView backButton;
    private ImageView selectAllButton;
    private TextView confirmButton;
    private TextView titleView;
    /**
     * The first non-empty load adopts the loaded list object; later loads clear and refill it in
     * place, so the adapter built on it sees the new rows.
     */
    public List tracks;
    public TrackAdapter trackAdapter;
    private PlaylistUpdateReceiver updateReceiver;
    private LoadTracksTask loadTask;
    /**
     * Tracks already in the playlist, set by the background load; they are left out of the confirm
     * count and passed to the adapter as already added.
     */
    private List selectedTracks;
    RecyclerView recyclerView;
    private LinearLayout emptyView;
    ProgressBar progressBar;
    private View rootView;
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;
    private final BaseQuickAdapter.OnItemClickListener itemClickListener;

    @Override
    public void onSelectModeChanged(boolean selectMode) {
    }

    @Override
    public void onMusicDeleted(long id) {
    }

    @Override
    public void onArtworkReset(int type, long id, int position, String keyword) {
    }

    public AddToPlaylistFragment() {
        // A child click only matters on the add icon, which puts that row's track into the shared
        // selection.
        this.itemChildClickListener = (adapter, view, position) -> AddToPlaylistFragment.this.handleItemChildClick(adapter, view, position);
        this.itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first row tap turns on select mode and toggles that row directly; taps after
                // that go through toggleTrackSelection, which also refreshes the adapter's count.
                if (!EffectSettings.isSelectMode()) {
                    EffectSettings.setSelectMode(true);
                    trackAdapter.toggleSelection(position);
                    return;
                }
                toggleTrackSelection(position);
            }
        };
    }

    /**
     * With no bundle, playlistId stays 0 and playlistName stays null; a bundle without the id key
     * gives -1.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.playlistId = args.getLong(KEY_PLAYLIST_ID, -1);
            this.playlistName = args.getString(KEY_PLAYLIST_NAME);
        }
    }

    private void reloadTracks() {
        loadTracks();
    }

    private void registerUpdateReceiver() {
        this.updateReceiver = new PlaylistUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.android.intent.action.ui.list_notifiy.action");
        // From API 33 registerReceiver takes an explicit export flag, so that overload is used
        // there and the two-argument form on older versions.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(this.updateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(this.updateReceiver, filter);
        }
    }

    private void initViews() {
        // Arguments are read first because the title below is built from playlistName.
        loadArguments();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        this.selectAllButton =  this.rootView.findViewById(R.id.iv_select_all);
        this.selectAllButton.setImageDrawable(AppContext.getTintedDrawable(R.drawable.ic_select_all, ContextCompat.getColor(AppContext.getContext(), R.color.default_text_color)));
        this.confirmButton = this.rootView.findViewById(R.id.comfirm_add_track);
        this.confirmButton.setEnabled(false);
        // The button starts disabled, then takes its label and state from any selection already
        // held in EffectSettings.
        updateConfirmButton();
        this.titleView =  this.rootView.findViewById(R.id.title);
        this.titleView.setText(AppContext.getString(R.string.music_eq_add_to_playlist) + " " + this.playlistName);
        this.emptyView = (LinearLayout) this.rootView.findViewById(R.id.empty_view);
        // The status view is sized to the status bar height so the content sits below it.
        this.rootView.findViewById(R.id.statusView).getLayoutParams().height = AppContext.getStatusBarHeight();
        // Zero durations and no change animations make rows redraw at once when selection toggles
        // rebind them.
        this.recyclerView.getItemAnimator().setAddDuration(0);
        this.recyclerView.getItemAnimator().setChangeDuration(0);
        this.recyclerView.getItemAnimator().setMoveDuration(0);
        this.recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.backButton = this.rootView.findViewById(R.id.ico_back);
        this.backButton.setImageDrawable(AppContext.getTintedDrawable(R.drawable.ic_cancel, ContextCompat.getColor(AppContext.getContext(), R.color.default_text_color)));
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressbar);
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_add_to) {
            selectTrack(position);
        }
    }

    /**
     * One handler serves all three buttons, told apart by view id: confirm adds the tracks, the
     * back icon leaves, and select-all acts only once an adapter exists.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id != R.id.comfirm_add_track) {
            if (id != R.id.ico_back) {
                if (id == R.id.iv_select_all && this.trackAdapter != null) {
                    trackAdapter.selectAll();
                }
            } else {
                finishWithBroadcast();
            }
        } else {
            addTracksToPlaylist();
        }
    }

    private void createTrackAdapter(int viewMode) {
        this.trackAdapter = null;
        // The adapter is built on the tracks list object itself, which is why showTracks refills
        // that list in place instead of swapping it.
        this.trackAdapter = new TrackAdapter(R.layout.item_default, this.tracks, 0, 0, viewMode, false, -1);
        this.trackAdapter.isFirstOnly(false);
        this.trackAdapter.setHasStableIds(true);
    }

    public static AddToPlaylistFragment newInstance(long playlistId, String playlistName) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_PLAYLIST_ID, playlistId);
        bundle.putString(KEY_PLAYLIST_NAME, playlistName);
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Collects the ids of the shared selection in order, e.g. three selected tracks with ids 5, 9
     * and 12 give {5, 9, 12}. A positive result shows success, broadcasts and finishes; -1 shows
     * the already-exists message; other results give no feedback. Any exception shows the generic
     * error message.
     */
    private void addTracksToPlaylist() {
        try {
            List selected = EffectSettings.getSelectedList();
            if (selected != null && selected.size() != 0) {
                long[] ids = new long[selected.size()];
                for (int i = 0; i < selected.size(); i++) {
                    ids[i] = ((Music) selected.get(i)).getId();
                }
                int result = MusicUtils.addToPlaylist(AppContext.getContext(), ids, this.playlistId);
                if (result > 0) {
                    ToastUtil.show(AppContext.getContext(), R.string.music_eq_msg_add_songs_to_playlist_ok);
                    // setPackage limits the broadcast to receivers in this app.
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.add_to_playlist").setPackage(AppContext.getContext().getPackageName()));
                    // Adding to a playlist whose name matches either localized favorites string
                    // also sends the favorites-count broadcast.
                    if (this.playlistName.equals(AppContext.getString(R.string.favorite)) || this.playlistName.equals(AppContext.getString(R.string.favorites))) {
                        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.main_favorite_number").setPackage(AppContext.getContext().getPackageName()));
                    }
                    SelectTrackAddToPlaylistActivity selectActivity = (SelectTrackAddToPlaylistActivity) getActivity();
                    if (selectActivity != null) {
                        // The shared selection and select mode are reset only when a host activity
                        // is still attached.
                        EffectSettings.clearSelected();
                        EffectSettings.setSelectMode(false);
                        selectActivity.finish();
                    }
                } else if (result == -1) {
                    ToastUtil.show(AppContext.getContext(), R.string.already_exists);
                }
            } else {
                ToastUtil.show(AppContext.getContext(), R.string.not_select_file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(AppContext.getContext(), R.string.error);
        }
    }

    private void setupAdapter() {
        // The adapter is created once per view and reused on later loads; setupRecyclerView still
        // runs each time and reattaches it.
        if (this.trackAdapter == null) {
            createTrackAdapter(layoutMode);
        }
        if (this.selectedTracks != null && this.selectedTracks.size() > 0) {
            this.trackAdapter.setAddedTracks(this.selectedTracks);
        }

        setupRecyclerView(layoutMode);
    }

    private void setSelectedTracks(List list) {
        this.selectedTracks = list;
    }

    /**
     * The count shown is the number of selected tracks not already in the playlist, e.g. 4
     * selected with 1 already present shows "(3)". The select-all icon flips to unselect-all when
     * that count equals the tracks not in the playlist: 10 tracks, 2 present and 8 new selected
     * gives 8 == 10 - 2.
     */
    private void updateConfirmButton() {
        List selected = EffectSettings.getSelectedList();
        if (selected == null || selected.size() <= 0) {
            this.confirmButton.setText(AppContext.getString(R.string.comfirm_add_track) + "(0)");
            if (this.confirmButton != null) {
                this.confirmButton.setEnabled(false);
            }
            // An empty selection puts back the plain select-all icon.
            this.selectAllButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_select_all));

        } else {
            int newCount = 0;
            for (int i = 0; i < selected.size(); i++) {
                // Membership uses Music.equals; the background load swaps selected entries for
                // instances from the all-tracks list, the same list selectedTracks is taken from.
                if (!this.selectedTracks.contains(selected.get(i))) {
                    newCount++;
                }
            }
            this.confirmButton.setText(AppContext.getString(R.string.comfirm_add_track) + "(" + newCount + ")");
            if (this.confirmButton != null) {
                this.confirmButton.setEnabled(true);
            }
            Drawable drawable ;
            if (newCount == tracks.size() - selectedTracks.size()){
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unselectall);

            }else{
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_select_all);
            }

            this.selectAllButton.setImageDrawable(drawable);
        }
    }

    private void bindClickListeners() {
        // One listener is shared, and handleClick tells the buttons apart by id.
        View.OnClickListener onClickListener = view -> handleClick(view);
        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(onClickListener);
        }
        if (this.backButton != null) {
            this.backButton.setOnClickListener(onClickListener);
        }
        if (this.selectAllButton != null) {
            this.selectAllButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * A non-empty list fills tracks, sets up the adapter and hides the empty view; an empty list
     * clears any shown tracks and shows the empty view. Exceptions are printed and swallowed,
     * leaving the screen as it was.
     */
    private void showTracks(List list) {
        try {
            if (list == null || list.size() < 0) {
                if (this.tracks != null) {
                    this.tracks.clear();
                    if (this.trackAdapter != null) {
                        this.trackAdapter.notifyDataSetChanged();
                    }
                }
                setEmptyVisible(true);
            } else if (list.size() > 0) {
                if (this.tracks != null) {
                    this.tracks.clear();
                    this.tracks.addAll(list);
                } else {
                    // The first load adopts the list object, and createTrackAdapter then builds
                    // the adapter on it.
                    this.tracks = list;
                }
                setupAdapter();
                setEmptyVisible(false);
                // This runs after setupAdapter because the adapter may only exist from that call.
                this.trackAdapter.setSelectable(true);
            } else {
                if (this.tracks != null) {
                    this.tracks.clear();
                    if (this.trackAdapter != null) {
                        this.trackAdapter.notifyDataSetChanged();
                    }
                }
                setEmptyVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the track at the position to the shared selection with the true flag; ignored while no
     * tracks are loaded.
     */
    private void selectTrack(int position) {
        if (this.tracks != null && this.tracks.size() > 0) {
            EffectSettings.select((Music) this.tracks.get(position), true);
        }
    }

    /**
     * Does nothing unless both the view and the adapter exist. Listeners and the callback are
     * reattached on each call.
     */
    private void setupRecyclerView(int viewMode) {
        if (this.recyclerView != null) {
            if (this.trackAdapter != null) {
                this.trackAdapter.setOnItemClickListener(this.itemClickListener);
                this.trackAdapter.setOnItemChildClickListener(this.itemChildClickListener);
                this.trackAdapter.setTrackCallback(this);
                this.recyclerView.setAdapter(this.trackAdapter);
                if (viewMode == 1) {
                    // Mode 1 returns here, so the decoration removal below only runs for the grid.
                    this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    return;
                }
                this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int itemDecorationCount = this.recyclerView.getItemDecorationCount();
                    // Item decorations are removed only in grid mode.
                    for (int i = 0; i < itemDecorationCount; i++) {
                        this.recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMusicUpdated(Music music) {
    }

    @Override
    public void onArtworkRemoved(long id, int position) {
    }

    @Override
    public void onRecoverableDelete(SecurityException e, long[] ids) {
    }

    @Override
    public void onArtworkChanged(int type, long id, int position, String keyword) {
    }

    /**
     * Clears the shared selection and select mode before finishing so later screens do not inherit
     * them, and sends the in-app add_to_playlist broadcast. Used by the back icon and the system
     * back press.
     */
    private void finishWithBroadcast() {
        EffectSettings.clearSelected();
        EffectSettings.setSelectMode(false);
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.add_to_playlist").setPackage(AppContext.getContext().getPackageName()));
        SelectTrackAddToPlaylistActivity selectActivity = (SelectTrackAddToPlaylistActivity) getActivity();
        if (selectActivity != null) {
            selectActivity.finish();
        }
    }

    private void registerBackCallback() {
        // Bound to the view lifecycle owner, so the callback goes away with the view; while
        // enabled it takes every back press.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                finishWithBroadcast();
            }
        });
    }

    private void toggleTrackSelection(int position) {
        if (this.trackAdapter != null) {
            this.trackAdapter.toggleSelection(position);
            // The adapter recounts against the total track count, 0 when nothing is loaded.
            this.trackAdapter.updateSelectedCount(false, this.tracks == null ? 0 : this.tracks.size());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An animation id of 0 from AnimationBridge means none is set, so the default from the
        // superclass is used.
        if (enter) {
            int enterAnimation = AnimationBridge.getEnterAnimation();
            return enterAnimation == 0 ? super.onCreateAnimation(transit, enter, nextAnim) : AnimationUtils.loadAnimation(getActivity(), enterAnimation);
        }
        int exitAnimation = AnimationBridge.getExitAnimation();
        return exitAnimation == 0 ? super.onCreateAnimation(transit, enter, nextAnim) : AnimationUtils.loadAnimation(getActivity(), exitAnimation);
    }

    /**
     * The count-update action refreshes the confirm button; the list-notify action redraws rows
     * when an adapter exists.
     */
    private class PlaylistUpdateReceiver extends BroadcastReceiver {
        private PlaylistUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("musicplayer.online.select_track_to_updata_num".equals(intent.getAction())) {
                    updateConfirmButton();
                } else if ("musicplayer.online.android.intent.action.ui.list_notifiy.action".equals(intent.getAction()) && trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public List intersectTracks(List list, List list2) {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // pre-filled with nulls to the source's size. retainAll then keeps the entries of list
        // equal to some entry of list2, in list's order: [A, B, C] with [C, A] gives [A, C].
        ArrayList arrayList = new ArrayList(Arrays.asList(new Object[list.size()]));
        Collections.copy(arrayList, list);
        arrayList.retainAll(list2);
        return arrayList;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // here.
        this.rootView = layoutInflater.inflate(R.layout.fragment_select_track_add_to_playlist, null);
        // Views are set up before loading starts, and the receiver and back callback are
        // registered once the views exist.
        initViews();
        startLoading();
        bindClickListeners();
        registerUpdateReceiver();
        registerBackCallback();
        return this.rootView;
    }

    public void startLoading() {
        reloadTracks();
    }

    @Override
    public void onDestroyView() {
        // Cancels any load, drops the adapter so the next view builds a fresh one, unregisters the
        // receiver and resets the shared selection and select mode.
        super.onDestroyView();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.trackAdapter != null) {
            this.trackAdapter = null;
        }
        if (this.updateReceiver != null) {
            getActivity().unregisterReceiver(this.updateReceiver);
            this.updateReceiver = null;
        }
        EffectSettings.setSelectMode(false);
        EffectSettings.clearSelected();
    }

    public void setEmptyVisible(boolean visible) {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void loadTracks() {
        // Only a running task is cancelled; a pending or finished one is simply replaced by the
        // new task.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new LoadTracksTask(this);
        // Runs on the executor from ExecutorProvider instead of AsyncTask's default serial
        // executor.
        this.loadTask.executeOnExecutor(ExecutorProvider.get(), new Void[0]);
    }

    /**
     * Static and holding a weak reference, so a pending load does not keep a destroyed fragment
     * alive.
     */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List<Music>> {
        private final WeakReference<AddToPlaylistFragment> fragmentRef;

        public LoadTracksTask(AddToPlaylistFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Returns an empty list when the fragment is gone. Otherwise it queries all tracks and the
         * playlist's tracks and stores their overlap on the fragment. Each selected entry is then
         * swapped for the all-tracks item with the same id, e.g. an earlier selected Music with id
         * 42 becomes the id-42 item in allTracks, so equals-based checks line up with the loaded
         * rows.
         */
        protected List<Music> loadInBackground(Void... voidArr) {
            List<Music> allTracks = new ArrayList<>();
            List<Music> playlistTracks = new ArrayList<>();
            AddToPlaylistFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                allTracks = MusicUtils.getAllTracks(AppContext.getContext());
                playlistTracks = MusicUtils.getPlaylistTracks(AppContext.getContext(), fragment.playlistId);
                fragment.setSelectedTracks(fragment.intersectTracks(allTracks, playlistTracks));
                List selected = EffectSettings.getSelectedList();
                if (selected != null) {
                    for (int i = 0; i < selected.size(); i++) {
                        for (int j = 0; j < allTracks.size(); j++) {
                            if (allTracks.get(j).getId() == ((Music) selected.get(i)).getId()) {
                                selected.set(i, allTracks.get(j));
                            }
                        }
                    }
                }
            }
            return allTracks;
        }

        /**
         * Runs on the main thread; a cancelled task or a collected fragment drops the result.
         * isDataLoaded is set before the tracks are shown.
         */
        protected void publishResult(List<Music> list) {
            super.onPostExecute(list);
            if (!isCancelled()) {
                AddToPlaylistFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    fragment.isDataLoaded = true;
                    fragment.showTracks(list);
                }
            }
        }

        @Override
        protected List<Music> doInBackground(Void... voidArr) {
            // Passes AsyncTask's background step to loadInBackground.
            return loadInBackground(voidArr);
        }

        @Override
        protected void onPostExecute(List<Music> list) {
            // Passes AsyncTask's result step to publishResult.
            publishResult(list);
        }
    }
}
