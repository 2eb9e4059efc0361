/*
 * Lists the device's artists in a RecyclerView, as a two-column grid or a single-column list
 * depending on a stored view mode. LoadArtistsTask fetches artists through MusicUiUtils off the
 * main thread. Its onPostExecute hands them to onArtistsLoaded, which refills the shared artists
 * list, updates the header count and builds or rebinds the adapter. onCreateView starts the first
 * load, registers a broadcast receiver and builds the header; onDestroyView cancels the task and
 * unregisters the receiver. Broadcasts and edit callbacks either refresh single rows or trigger
 * reloads, and several of them null the adapter so the next load rebuilds it.
 */
package app.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.ArtistDetailActivity;
import fenvaro.music.player.adapter.ArtistAdapter2;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.bottomsheet.ArtistOptionsSheet;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import musicplayer.online.R;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import popup.AlbumPopupMenu;

import util.AdapterUtils;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import callback.ListCallback;

import base.BaseFragment;

import listener.MediaEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MediaEventListener and ListCallback so that the popup menus and option sheets it
 * opens report edits back here.
 */
public class ArtistListFragment extends BaseFragment implements
        MediaEventListener, ListCallback {

    FastScrollRecyclerView recyclerView;
    TextView trackCountView;
    ProgressBar progressBar;
    RelativeLayout emptyTipView;

    private View rootView;
    private View headerView;
    private AlbumPopupMenu albumPopup;
    private LoadArtistsTask loadTask;
    private ArtistChangeReceiver changeReceiver;

    private ArtistAdapter2 adapter;
    /**
     * The one list instance backing the adapter once it exists: onArtistsLoaded clears and refills
     * it in place, and only assigns a new object when it is still null.
     */
    private List artists;
    /**
     * Set to 3 when the album popup opens and to 2 when the artist sheet opens, then passed to the
     * artwork callbacks; it stays -1 until either has been shown.
     */
    private int popupType = -1;
    /**
     * 1 selects the list row layout and a LinearLayoutManager; 0, or any other value, selects the
     * grid layout and a two-column GridLayoutManager.
     */
    private int viewMode = 0;

    private ImageView viewAsButton;
    private ImageView sortButton;

    /**
     * Kept in a field so that the same listener instance is reattached every time an adapter is
     * bound.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener =
            (adapter, view, position) -> ArtistListFragment.this.onItemChildClick(adapter, view, position);

    private View createHeaderView() {
        // The RecyclerView's parent is used only for layout params (attach is false), so bindViews
        // must already have run.
        View hv = getLayoutInflater()
                .inflate(R.layout.head_view_shuffle,
                        (ViewGroup) recyclerView.getParent(), false);
        TextView titleView = (TextView) hv.findViewById(R.id.tv_play_all);
        titleView.setText(R.string.music_eq_artists);
        trackCountView = (TextView) hv.findViewById(R.id.tv_track_count);
        // Usually runs before the first load finishes, while artists is still null, so the count
        // first reads " (0)".
        updateTrackCount();

        viewAsButton = hv.findViewById(R.id.view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        sortButton = hv.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);
        // The icon is picked from the stored mode: 0 shows ic_view_list and anything else shows
        // ic_view_grid.
        int viewAsMode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
        viewAsButton.setImageResource(viewAsMode == 0 ?
                R.drawable.ic_view_list : R.drawable.ic_view_grid);
        viewAsButton.setOnClickListener(v -> onViewModeClick(v));
        sortButton.setOnClickListener(v -> onSortClick(v));
        return hv;
    }

    private void refreshArtists() {
        loadArtists(true);
    }

    private void registerReceiver6() {
        changeReceiver = new ArtistChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.artist_artwork_item_notify");
        intentFilter.addAction("musicplayer.online.album_artwork_item_notify");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        intentFilter.addAction("musicplayer.online.change_list_animation");
        intentFilter.addAction("musicplayer.online.detail_update_page");
        // From API 33 (TIRAMISU) a dynamically registered receiver must declare whether it is
        // exported, so the flagged overload is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(changeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(changeReceiver, intentFilter);
        }
    }

    private void bindViews() {
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        emptyTipView = (RelativeLayout) rootView.findViewById(R.id.song_empty_tip);
    }

    private void openArtist(Artist artist) {
        startArtistDetail(artist);
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        Artist artist = (Artist) adapter.getData().get(position);
        // The artist is read before the ad call, so the detail screen opens for the row that was
        // tapped even if the data changes before the callback runs.
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> {
            openArtist(artist);
        });
    }

    private void onViewModeClick(View v) {
        PlaybackController callbacks = getPlaybackController();
        if (callbacks != null) {
            int viewMode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
            // Toggles the stored mode: 0 becomes 1, and any other value becomes 0. The change is
            // sent to the controller as action 2; the list itself is not re-laid out here.
            int mode = viewMode == 0 ? 1 : 0;
            callbacks.dispatchMenuAction(2, mode);
            viewAsButton.setImageResource(viewMode == 0 ?
                    R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void onSortClick(View v) {
        showSortOptions(sortButton);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        int viewId = v.getId();
        // Album and artist menu ids go to different UIs; taps on any other child view are ignored.
        if (viewId == R.id.album_popup_menu) {
            showAlbumPopup(adapter, v, position);
        } else if (viewId == R.id.artist_popup_menu ||
                viewId == R.id.popup_menu) {
            showArtistOptions(adapter, v, position);
        }
    }

    private void setupAdapter(int mode) {
        adapter = null;
        int layout;
        // Only mode 1 uses the linear row layout; 0 and unknown values fall back to the grid item.
        switch (mode) {
            case 0:
                layout = R.layout.item_default_grid;
                break;
            case 1:
                layout = R.layout.item_default;
                break;
            default:
                layout = R.layout.item_default_grid;
                break;
        }
        adapter = new ArtistAdapter2(layout, artists, mode);
        // A load animation is applied only when the global type is positive; 0 leaves the new
        // adapter without one.
        if (BaseApplication.loadAnimationType > 0) {
            adapter.openLoadAnimation(BaseApplication.loadAnimationType);
        }
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
        // A view can have only one parent, so the header is detached from whatever ViewGroup held
        // it (that group loses all its children) before a new adapter takes it.
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        // The header is shown only when the list has at least one artist; with an empty list it is
        // removed, so the empty tip appears without the count bar.
        if (adapter.getHeaderLayoutCount() == 0 && artists != null && artists.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    private void startArtistDetail(Artist artist) {
        if (artist != null) {
            ArtistDetailActivity.launch(getActivity(), artist);
        }
    }

    private void showAlbumPopup(BaseQuickAdapter adapter, View v, int position) {
        // Nothing is shown when the adapter has no album at this position (artist rows hold
        // Artist items).
        if (adapter.getItem(position) instanceof Album) {
            albumPopup = new AlbumPopupMenu(getActivity(), 3, v);
            popupType = 3;
            albumPopup.setAlbum(((Album) adapter.getItem(position)).getId(), position,
                    ((Album) adapter.getItem(position)).getName());
            albumPopup.setListener(this);
            albumPopup.show();
        }
    }

    private void showArtistOptions(BaseQuickAdapter adapter, View v, int position) {
        // Does nothing until at least one artist has loaded.
        if (artists != null && artists.size() > 0) {
            popupType = 2;
            Artist artist = (Artist) adapter.getItem(position);
            ArtistOptionsSheet sheet = new ArtistOptionsSheet(requireActivity(), popupType);
            sheet.initViews(R.layout.bottom_sheet_option_list);
            sheet.bindArtist(position, artist);
            // Three icons are handed to setOptions together with the artist_item_option strings.
            Integer[] icons = {R.drawable.home_ic_play, R.drawable.library_ic_album, R.drawable.library_more_icon03_delete};
            sheet.setOptions(AppContext.getStringArray(R.array.artist_item_option), icons);
            sheet.setModifyCallback(this);
            sheet.show();
        }
    }

    private void refreshList() {
        // The first load builds an adapter; later loads keep it and only toggle the header. In
        // both cases the adapter is rebound, which also creates a fresh layout manager.
        if (adapter == null) {
            setupAdapter(viewMode);
        } else {
            showHeader(adapter, headerView, artists != null && artists.size() > 0);
        }
        bindAdapterToRecycler(viewMode);
    }

    private void updateTrackCount() {
        if (trackCountView != null)
            trackCountView.setText(" (" + (artists == null ? 0 : artists.size() - getExtraItemCount(artists.size())) + ")");
    }

    private void changeViewMode(int viewMode) {
        // With no data yet, the requested mode is neither stored nor applied; only a load without
        // a spinner is started.
        if (artists != null) {
            this.viewMode = viewMode;
            PlayerSettings.getInstance(getActivity()).setViewMode(this.viewMode);
            setupAdapter(viewMode);
            bindAdapterToRecycler(viewMode);
        } else {
            loadArtists(false);
        }
    }

    private void onArtistsLoaded(List result) {
        // A non-empty result is copied into the existing list when there is one, so an adapter
        // already built over that list sees the new items.
        if (result != null && result.size() > 0) {
            if (artists != null) {
                artists.clear();
                artists.addAll(result);
            } else {
                artists = result;
            }
            updateTrackCount();
            refreshList();
            setEmptyTipVisibility(View.GONE);
        } else {
            // A null or empty result leaves an empty, non-null list, so later size checks are safe
            // and the empty tip is shown.
            if (artists != null) {
                artists.clear();
            } else
                artists = new ArrayList<>();
            updateTrackCount();
            refreshList();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTipView != null) {
            emptyTipView.setVisibility(visibility);
        }
    }

    private void bindAdapterToRecycler(int viewMode) {
        if (recyclerView != null && adapter != null) {
            // Listeners are set on every bind because the adapter may have been rebuilt since the
            // last one.
            adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            if (viewMode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                setupGridLayout(getActivity(), recyclerView, artists);
                // Decoration removal is wrapped so that a failure is only logged and the adapter
                // and grid stay bound.
                try {
                    int count = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < count; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSortOptions(View anchor) {
        // Returns early when detached, because requireActivity would throw without a host.
        if (getContext() == null) {
            return;
        }
        SortOptionSheet sheet = new SortOptionSheet(requireActivity());
        sheet.setContentLayout(R.layout.bottom_sheet_option_list);
        sheet.bindHeader();
        sheet.setOptions(AppContext.getStringArray(R.array.track_sort_option), null);
        sheet.setSortListener(new SortOptionSheet.SortListener() {
            @Override
            public void onOptionSelected(int option) {
                // The chosen option is only forwarded to the controller; nothing is re-sorted
                // here.
                PlaybackController callbacks = getPlaybackController();
                if (callbacks != null) {
                    callbacks.applySort(option);
                }
            }
        });
        sheet.show();
    }

    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
        // The count-refresh broadcast is sent only while attached to an activity.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
        }
    }

    @Override
    public void onArtworkChanged(int action, long id, int type, String name) {
        MusicUiUtils.chooseArtwork(this, id, popupType, type, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);
        // Order matters: initViews needs rootView, and the load it starts delivers its result on
        // the main thread after this method returns, by which time headerView exists for
        // setupAdapter.
        initViews();
        registerReceiver6();
        viewMode = PlayerSettings.getInstance(getActivity()).getViewMode();
        headerView = createHeaderView();
        return rootView;
    }

    public void initViews() {
        if (rootView != null) {
            bindViews();
            refreshArtists();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes onPostExecute return early, so no result is applied to views that are
        // gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (changeReceiver != null) {
            getActivity().unregisterReceiver(changeReceiver);
            // Cleared so that a repeated call does not unregister the receiver twice.
            changeReceiver = null;
        }
    }

    public void setViewModeFromOutside(int mode) {
        // Ignored until the first adapter and RecyclerView exist, and ignored when the mode is
        // already current.
        if (adapter != null && recyclerView != null) {
            if (mode != viewMode) {
                changeViewMode(mode);
            }
        }
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        // Reloads with a spinner, then broadcasts detail_update_page. The receiver here also
        // handles that action: it nulls the adapter and calls loadArtists(false), which cancels
        // this load if it is still running.
        loadArtists(true);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        }

        // Notification and widget broadcasts go out only when the edited track is the one
        // EffectSettings reports as current.
        if (music != null && EffectSettings.getCurrentMusic() != null
                && music.getId() == EffectSettings.getCurrentMusic().getId()) {
            if (getActivity() != null) {
                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
            }
        }
    }

    @Override
    public void onArtworkRemoved(long id, int type) {
        BannerAdManager.getInstance().releaseAds();
        MusicUiUtils.restoreArtwork(getContext(), id, popupType);
    }

    @Override
    public void onRecoverableDelete(SecurityException ex, long[] ids) {
    }

    @Override
    public void onArtworkReset(int type, long id, int type1, String name) {
        // Restores artwork for the given type, then updates the matching row through AdapterUtils.
        MusicUiUtils.restoreArtwork(requireContext(), id, type);
        AdapterUtils.updateItem(adapter, type, id);
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.handleActivityResult(requireContext(), requestCode, resultCode, data);
    }

    @Override
    public void onArtworkSelected(boolean refresh, long id, String name, int type, int trackCount) {
        PlaybackController navigator = getPlaybackController();
        if (navigator != null) {
            navigator.notifyArtworkChanged(name, type, id, trackCount);
        }
    }

    public void loadArtists(boolean showProgress) {
        // Only a RUNNING task is cancelled. A pending or finished one is simply replaced, and a
        // cancelled task's result is dropped by the isCancelled check in onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadArtistsTask(this, showProgress);
        // Runs on the executor supplied by ExecutorProvider.
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    /**
     * Inner class, so it reads and nulls the fragment's adapter directly. It is registered in
     * onCreateView and unregistered in onDestroyView.
     */
    private class ArtistChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards a null intent; each branch below then compares the action string.
            if (intent == null) return;

            if (intent.getAction().equals("musicplayer.online.artist_artwork_item_notify") ||
                    intent.getAction().equals("musicplayer.online.album_artwork_item_notify")) {
                if (adapter != null) {
                    // A missing extra yields -1 and is skipped. Positions exclude the header, so
                    // position 4 with one header refreshes adapter row 5.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0) {
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                }
            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    // Clears the base-class loaded flag before reloading with a spinner;
                    // onPostExecute sets it back to true.
                    isDataLoaded = false;
                    loadArtists(true);
                }
            } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                if (adapter != null) {
                    // With animation type 0 the adapter is dropped, so that setupAdapter builds
                    // one without animation on the next load; otherwise the new animation is
                    // applied to the current adapter.
                    if (BaseApplication.loadAnimationType == 0) {
                        adapter = null;
                        loadArtists(false);
                    } else {
                        adapter.openLoadAnimation(BaseApplication.loadAnimationType);
                    }
                }
            } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                // Always rebuilds the adapter from a fresh load, without a spinner.
                adapter = null;
                loadArtists(false);
            }
        }
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a pending task does not
     * keep the fragment alive; each callback re-reads the reference and stops when it is gone.
     */
    private static final class LoadArtistsTask extends AsyncTask<Void, Integer, List> {
        private final boolean showProgress;
        private final WeakReference<ArtistListFragment> fragmentRef;

        private LoadArtistsTask(ArtistListFragment fragment, boolean showProgress) {
            this.showProgress = showProgress;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List doInBackground(Void... voids) {
            ArtistListFragment fragment = fragmentRef.get();
            List list = new ArrayList();
            if (fragment != null) {
                // When the fragment has been collected, an empty list is returned instead of
                // querying.
                list = MusicUiUtils.getArtists(AppContext.getContext());
                // prepareList is called on the background thread, before the list is returned to
                // the main thread.
                fragment.prepareList(list);
                if (showProgress) {
                    // With a spinner requested, the result is held back by 500 ms, so the progress
                    // bar stays up at least that long after the query.
                    SystemClock.sleep(500);
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (isCancelled()) return;
            ArtistListFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            // The loaded flag is set before onArtistsLoaded, so it is already true while the views
            // are rebuilt.
            fragment.isDataLoaded = true;
            fragment.onArtistsLoaded(list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ArtistListFragment fragment = fragmentRef.get();
            // The spinner is shown only for loads that asked for it; loads without one leave the
            // current list visible until the result arrives.
            if (fragment != null && fragment.progressBar != null && showProgress) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
