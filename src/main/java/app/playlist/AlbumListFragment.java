/*
 * Shows the device's albums in a two-column grid or a list, loads them on a background executor,
 * and reloads them when certain broadcasts arrive. onCreateView finds the views, starts a load,
 * registers the receiver, reads the saved layout type and builds the header. The load task then
 * fills albumList on the main thread, and refreshList and setupLayoutManager attach an adapter
 * that shares that list. Header buttons pass view-mode and sort choices to the host callbacks
 * rather than applying them here. Item taps open album detail after an interstitial, and
 * bottom-sheet results come back through the listener interfaces.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.adapter.AlbumAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.bottomsheet.AlbumOptionDialog;
import fenvaro.music.player.widget.bottomsheet.SortOptionSheet;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.online.R;

import util.AdapterUtils;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import callback.ListCallback;

import base.BaseFragment;

import listener.MediaEventListener;

public class AlbumListFragment extends BaseFragment implements MediaEventListener, ListCallback {
    /**
     * Only 1 selects the list layout and item view; 0 and any other value give the two-column
     * grid.
     */
    private int layoutType = 0;
    /**
     * Rebuilt by createAdapter. Setting it to null makes the next refreshList build a fresh one.
     */
    private BaseQuickAdapter<Album, ?> adapter;
    /**
     * Once created, this instance is shared with the adapter and refilled in place by
     * onAlbumsLoaded, so its identity matters more than its contents.
     */
    private List<Album> albumList;
    private long[] selectedIds = null;
    private UpdateReceiver updateReceiver;
    private View rootView;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    RelativeLayout emptyTipView;
    /**
     * The only load in flight. loadAlbums replaces it, and onDestroyView cancels it so a late
     * result is not applied.
     */
    private AlbumLoadTask loadTask;
    private View headerView;
    private ImageView viewAsButton;
    private ImageView sortButton;
    TextView trackCountView;

    public AlbumListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);
        // findViews runs before the load starts, so the progress bar can be shown. The result is
        // delivered asynchronously on the main thread, after the header has been built below.
        initialize();
        registerReceiver2();
        layoutType = PlayerSettings.getInstance(getActivity()).getLayoutType();
        // Must come after initialize, because createHeaderView reads recyclerView's parent.
        headerView = createHeaderView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (updateReceiver != null) {
            // The receiver is registered through getContext() but unregistered through getActivity(); both must
            // refer to the same context for the unregister to succeed.
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Acts only once the adapter and recycler exist and the value actually differs. Earlier calls
     * are ignored and not stored.
     */
    public void setLayoutType(int layoutType) {
        if (adapter != null && recyclerView != null && layoutType != this.layoutType) {
            changeLayoutType(layoutType);
        }
    }

    private void reloadAlbums() {
        loadAlbums(true);
    }

    /**
     * Each of the four actions is handled by UpdateReceiver.onReceive.
     */
    private void registerReceiver2() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.album_artwork_item_notify");
        intentFilter.addAction("musicplayer.online.detail_update_page");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        intentFilter.addAction("musicplayer.online.change_list_animation");
        // Android 13+ requires an explicit export flag
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(updateReceiver, intentFilter, 2);
        } else {
            getContext().registerReceiver(updateReceiver, intentFilter);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.popup_menu) {
            showItemMenu(adapter, view, position);
        }
    }
    /**
     * The album opens only from the interstitial's completion callback, so the tap does nothing
     * until that callback runs.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> {
                openItem(position);
            });
        }

        private void openItem(int position) {
            openAlbumDetail(position);
        }
    };
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> {
        onItemChildClick(adapter, view, position);
    };

    private void findViews() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            progressBar = rootView.findViewById(R.id.progressbar);
            emptyTipView = rootView.findViewById(R.id.song_empty_tip);
        }
    }

    /**
     * Picks the item layout, builds a new AlbumAdapter over the shared albumList, and decides
     * whether the header is shown. For example, layoutType 1 uses item_default and layoutType 0
     * uses item_default_grid.
     */
    private void createAdapter(int layoutType) {
        adapter = null;
        int layoutRes = R.layout.item_default_grid;
        if (layoutType != 0) {
            if (layoutType == 1) {
                layoutRes = R.layout.item_default;
            }
        }
        adapter = new AlbumAdapter(layoutRes, albumList, layoutType);
        if (BaseApplication.loadAnimationType > 0) {
            adapter.openLoadAnimation(BaseApplication.loadAnimationType);
        }
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
        // A view can only have one parent, so the header is detached from the previous adapter's
        // container before it is reused.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeAllViews();
        }
        // The header is added only for a non-empty list, so an empty library shows just the empty
        // tip. refreshList relies on this header count to decide whether to rebuild.
        if (adapter.getHeaderLayoutCount() == 0 && null != albumList && albumList.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    /**
     * Toggles from the stored layout type rather than the field: 0 asks the host for 1, and
     * anything else asks for 0. The icon shows the mode the next tap would switch to, and it
     * changes only when a host is attached.
     */
    private void onViewModeClick(View view) {
        int viewMode = PlayerSettings.getInstance(AppContext.getContext()).getLayoutType();
        MainCallbacks callbacks = getHostCallbacks();
        if (callbacks != null) {
            callbacks.dispatchMenuAction(2, (viewMode == 0) ? 1 : 0);
            viewAsButton.setImageResource((viewMode == 0) ? R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void onSortClick(View view) {
        showSortDialog(sortButton);
    }

    private void openAlbumDetail(int position) {
        AlbumDetailActivity.launch(getActivity(), albumList.get(position));
    }

    /**
     * Builds a bottom sheet for one album, pairing the option labels from the string array with
     * the three icons. Passing this as the callback routes the sheet's results to the artwork and
     * delete overrides below.
     */
    private void showItemMenu(BaseQuickAdapter adapter, View view, int listPosition) {
        Album album = (Album) adapter.getItem(listPosition);
        if (album != null) {
            AlbumOptionDialog bottomSheet = new AlbumOptionDialog(requireActivity(), 3);
            bottomSheet.initViews(R.layout.bottom_sheet_option_list);
            bottomSheet.bindAlbum(listPosition, album);
            String[] items = AppContext.getStringArray(R.array.artist_item_option);
            Integer[] drawables = new Integer[]{
                    R.drawable.home_ic_play,
                    R.drawable.library_ic_album,
                    R.drawable.library_more_icon03_delete
            };
            bottomSheet.setOptions(items, drawables);
            bottomSheet.setTrackModifyCallBack(this);
            bottomSheet.show();
        }
    }

    private void refreshList() {
        // Reuses the current adapter when there is one with its header. Because it holds the same albumList
        // instance, which onAlbumsLoaded refills in place, reattaching it shows the new data.
        if (adapter == null || adapter.getHeaderLayoutCount() == 0) {
            createAdapter(this.layoutType);
        }
        // Listeners and the layout manager are reattached even when the adapter is reused.
        setupLayoutManager(this.layoutType);
    }

    /**
     * Persists the edited track and reloads. The detail_update_page broadcast also reaches this
     * fragment's own receiver, which drops the adapter and starts another load; loadAlbums cancels
     * the first load if it is still running. The notification and widget are refreshed only when
     * the edited track is the one currently held by EffectSettings.
     */
    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        loadAlbums(true);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        }
        if (music != null && null != EffectSettings.getCurrentMusic() && music.getId() == EffectSettings.getCurrentMusic().getId()) {
            if (getActivity() != null) {
                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.handleActivityResult(requireContext(), requestCode, resultCode, data);
    }

    @Override
    public void onRecoverableDelete(SecurityException e, long[] ids) {

    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTipView != null) {
            emptyTipView.setVisibility(visibility);
        }
    }

    /**
     * Does nothing until both the recycler and the adapter exist. Any layout type other than 1
     * gets a two-column GridLayoutManager plus setupGridLayout, and existing item decorations are
     * then removed.
     */
    private void setupLayoutManager(int layoutType) {
        if (recyclerView != null && adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            if (layoutType == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                setupGridLayout(getActivity(), recyclerView, albumList);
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

    /**
     * The chosen index goes to the host's applySort. This fragment does not reorder albumList
     * itself.
     */
    private void showSortDialog(View anchor) {
        if (getContext() != null) {
            SortOptionSheet sortOptionSheet = new SortOptionSheet(requireActivity());
            sortOptionSheet.setContentLayout(R.layout.bottom_sheet_option_list);
            sortOptionSheet.bindHeader();
            String[] items = AppContext.getStringArray(R.array.track_sort_option);
            sortOptionSheet.setOptions(items, null);
            sortOptionSheet.setSortListener(new SortOptionSheet.SortListener() {
                @Override
                public void onOptionSelected(int sort) {
                    MainCallbacks callbacks = getHostCallbacks();
                    if (callbacks != null) {
                        callbacks.applySort(sort);
                    }
                }
            });
            sortOptionSheet.show();
        }
    }

    /**
     * executeOnExecutor calls onPreExecute synchronously, so progressBar must be found before
     * reloadAlbums runs.
     */
    public void initialize() {
        findViews();
        reloadAlbums();
    }

    @Override
    public void onArtworkSelected(boolean isEmptyPlaylist,
                                       long music_id,
                                       String artist,
                                       int position,
                                       int newPlayMode) {
        PlaybackController controller = getHostCallbacks();
        if (controller != null) {
            controller.notifyArtworkChanged(artist, position, music_id, newPlayMode);
        }
    }

    /**
     * Only a RUNNING task is cancelled. A pending task is simply replaced, and a cancelled task
     * never reaches onAlbumsLoaded because showAlbums checks isCancelled. Example: two quick calls
     * leave only the second task's result applied if the first was still running.
     */
    public void loadAlbums(boolean showProgress) {
        if (null != loadTask && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AlbumLoadTask(this, showProgress);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
    }

    /**
     * An empty or null result still yields a non-null, empty albumList, which refreshList and the
     * header logic expect. In that case the empty tip is shown; otherwise it is hidden.
     */
    private void onAlbumsLoaded(List albumList) {
        if (null == albumList || albumList.size() <= 0) {
            if (this.albumList != null) {
                this.albumList.clear();
            } else {
                this.albumList = new ArrayList<>();
            }
            refreshList();
            updateTrackCount();
            setEmptyTipVisibility(View.VISIBLE);
        } else {
            if (this.albumList != null) {
                this.albumList.clear();
                this.albumList.addAll(albumList);
            } else {
                // On the first load the returned list becomes the shared instance. Later loads
                // copy into it, so an adapter holding it stays in sync.
                this.albumList = albumList;
            }
            refreshList();
            updateTrackCount();
            setEmptyTipVisibility(View.GONE);
        }
    }

    /**
     * Saves the new type and always rebuilds the adapter, because the item layout differs between
     * types. If no albums have loaded yet, it only starts a load and leaves layoutType unchanged.
     */
    private void changeLayoutType(int layoutType) {
        if (albumList != null) {
            this.layoutType = layoutType;
            PlayerSettings.getInstance(getActivity()).setLayoutType(this.layoutType);
            createAdapter(this.layoutType);
            setupLayoutManager(this.layoutType);
        } else {
            loadAlbums(true);
        }
    }

    /**
     * The count shown is the album total minus getHiddenCount for that total, for example 10
     * albums with 2 hidden gives " (8)". A null list shows " (0)".
     */
    private void updateTrackCount() {
        if (null != trackCountView) {
            trackCountView.setText(" (" + (null == albumList ? 0 : albumList.size() -getHiddenCount(albumList.size())) + ")");
        }
    }

    private View createHeaderView() {
        // The recycler's parent is used only for layout parameters; the view is not attached here.
        View headerView = getLayoutInflater().inflate(R.layout.head_view_shuffle, (ViewGroup) recyclerView.getParent(), false);
        TextView textView = headerView.findViewById(R.id.tv_play_all);
        textView.setText(R.string.music_eq_albums);
        trackCountView = headerView.findViewById(R.id.tv_track_count);
        // Runs before the first load normally finishes, so the count starts at " (0)" until
        // onAlbumsLoaded updates it.
        updateTrackCount();
        viewAsButton = headerView.findViewById(R.id.view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        sortButton = headerView.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);
        int viewMode = PlayerSettings.getInstance(AppContext.getContext()).getLayoutType();
        // The icon reflects the mode a tap would switch to, matching onViewModeClick.
        viewAsButton.setImageResource((viewMode == 0) ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
        viewAsButton.setOnClickListener(view -> onViewModeClick(view));
        sortButton.setOnClickListener(view -> onSortClick(view));
        return headerView;
    }

    /**
     * A static class holding only a WeakReference, so a pending load does not keep a destroyed
     * fragment reachable. Every step returns early or falls back when the reference has been
     * cleared.
     */
    private static class AlbumLoadTask extends AsyncTask {
        private final boolean showProgress;
        private final WeakReference activityRef;

        public AlbumLoadTask(AlbumListFragment activity, boolean showProgress) {
            this.showProgress = showProgress;
            this.activityRef = new WeakReference<AlbumListFragment>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final AlbumListFragment fragmentActivity = (AlbumListFragment) activityRef.get();
            if (fragmentActivity != null) {
                // Only loads started with showProgress true show the bar. Silent reloads from the
                // receiver leave it hidden.
                if (fragmentActivity.progressBar != null && showProgress) {
                    fragmentActivity.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadAlbumsInBackground((Void[]) objects);
        }

        /**
         * Runs on the executor thread. processList receives the list before it is returned to the
         * main thread. If the fragment is gone, an empty list is returned without querying.
         */
        protected List loadAlbumsInBackground(Void... params) {
            final AlbumListFragment fragmentActivity = (AlbumListFragment) activityRef.get();
            List result = new ArrayList();
            if (fragmentActivity != null) {
                result = MusicUiUtils.getAlbums(AppContext.getContext());
                fragmentActivity.processList(result);
                if (showProgress) {
                    // When showProgress is set, the result is returned 500 ms after loading
                    // finishes, which keeps the bar on screen at least that long.
                    SystemClock.sleep(500);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            showAlbums((List) o);
        }

        /**
         * Runs on the main thread. The progress bar is hidden whether or not showProgress was set,
         * then isDataLoaded is set before the data is applied.
         */
        protected void showAlbums(List result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                AlbumListFragment fragmentActivity = (AlbumListFragment) activityRef.get();
                if (fragmentActivity != null) {
                    if (fragmentActivity.progressBar != null) {
                        fragmentActivity.progressBar.setVisibility(View.GONE);
                    }
                    fragmentActivity.isDataLoaded = true;
                    fragmentActivity.onAlbumsLoaded(result);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and replaces the fragment's adapter directly. Setting adapter to
     * null forces the next refreshList to build a new adapter rather than reuse the old one.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.online.album_artwork_item_notify")) {
                    if (adapter != null) {
                        int position = intent.getIntExtra("artwork_position", -1);
                        if (position >= 0) {
                            // Broadcast positions are data indices, so the header rows are added.
                            // For example, position 3 with one header updates adapter row 4.
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                    if (adapter != null && recyclerView != null) {
                        // Clears the loaded flag and reloads with the progress bar, but only once
                        // the list has been set up.
                        isDataLoaded = false;
                        loadAlbums(true);
                    }
                } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                    if (adapter != null) {
                        if (BaseApplication.loadAnimationType == 0) {
                            // With animation turned off, a new adapter is built so the old load
                            // animation is dropped. Any other value is applied to the existing
                            // adapter.
                            adapter = null;
                            loadAlbums(false);
                        } else {
                            adapter.openLoadAnimation(BaseApplication.loadAnimationType);
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                    adapter = null;
                    loadAlbums(false);
                }
            }
        }
    }

    @Override
    public void onArtworkRemoved(long albumId, int action) {
        // Ads are released before the stored artwork for this album is restored.
        BannerAdManager.getInstance().releaseAds();
        MusicUiUtils.restoreArtwork(getContext(), albumId, 3);
    }

    /**
     * Removes the track through EffectSettings and asks for the main count to refresh. This list
     * is not reloaded here.
     */
    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
        }
    }

    @Override
    public void onArtworkChanged(int fromMenuType, long id, int option, String moreMenuCallback) {
        // Passes this fragment both as the host for the picker's result and as the callback for
        // the outcome.
        MusicUiUtils.chooseArtwork(this, id, 3, option, this);
    }

    @Override
    public void onArtworkReset(int pos, long albumId, int artworkWidth, String artworkPath) {
        // Refreshes only the single item at pos instead of reloading the whole list.
        AdapterUtils.updateItem(this.adapter, pos, albumId);
    }
}
