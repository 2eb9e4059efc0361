/*
 * Shows the albums of one artist, read from the "artist_id" argument, as a header plus a grid or
 * list that the user can switch between and sort through the parent fragment. onCreateView reads
 * the id, registers a broadcast receiver, loads the saved layout and starts a background
 * AlbumLoadTask; the task's result comes back on the main thread through setAlbums, which builds
 * the adapter and layout manager. The fragment, the task and the receiver share the albums list,
 * the adapter and the layoutType field. Broadcasts and option-sheet callbacks trigger reloads, and
 * a forced reload that finds no albums pops the page.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

public class ArtistAlbumsFragment extends BaseFragment implements MediaEventListener, ListCallback {

    /**
     * Views from the inflated root, filled in by findViews; they stay null until init runs.
     */
    FastScrollRecyclerView recyclerView;
    TextView trackCountView;
    ProgressBar progressBar;

    private ImageView viewAsButton;
    private ImageView sortButton;

    /**
     * Rebuilt by setupAdapter; other code sets it to null so that the next delivered load builds a
     * fresh one in refreshAdapter.
     */
    private BaseQuickAdapter adapter;
    private View headerView;
    private List albums;
    /**
     * 1 selects the linear list; 0 and any other value select the two-column grid.
     */
    private int layoutType = 0;

    private long artistId = -1;
    private long[] selectedIds = null;

    private ArtistAlbumReceiver receiver;
    private AlbumLoadTask loadTask;
    private View rootView;

    /**
     * Builds the fragment with the artist id in its arguments; readArtistId reads it back with -1
     * as the default.
     */
    public static Fragment newInstance(long artistId) {
        Fragment fragment = new ArtistAlbumsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: the artist id must be set before init starts the load that
        // reads it, and layoutType must hold the saved value before the first adapter is built.
        rootView = inflater.inflate(R.layout.fragment_artist_albums, null);
        readArtistId();
        registerReceiver4();
        layoutType = PlayerSettings.getInstance(getActivity()).getAlbumLayout();
        init();

        // The header is built after init because it needs recyclerView's parent; the load delivers
        // later through a main-thread callback, so headerView is set before setupAdapter uses it.
        headerView = createHeaderView();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the running load keeps a late result from touching a view that is gone; the
        // null checks make a second call harmless.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void init() {
        findViews();
        loadIfNeeded();
    }

    /**
     * Acts only once the adapter and list exist and the type really changes; otherwise the request
     * is dropped and layoutType is left as it was.
     */
    public void setLayoutType(int layoutType) {
        if (adapter != null && recyclerView != null && layoutType != this.layoutType) {
            changeLayout(layoutType);
        }
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        // Forces a reload; the detail_update_page broadcast sent next also reaches this fragment's
        // own receiver, which starts another load, and if the first is still running at that point
        // the later call inherits its force flag.
        loadAlbums(false, true);

        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.artist_track_detail_delete_notify_action"));
        }
        // The notification and widget are refreshed only when the updated track has the same id as
        // the track EffectSettings reports as current.
        if (music != null) {
            if (EffectSettings.getCurrentMusic() != null && music.getId() == EffectSettings.getCurrentMusic().getId()) {
                if (getActivity() != null) {
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
                }
            }
        }
    }

    @Override
    public void onArtworkSelected(boolean isArtig, long id, String title, int key_type, int type) {
        // Passes the choice up to the activity, and only when the activity implements ListCallback
        // itself.
        FragmentActivity activity = getActivity();
        if (activity instanceof ListCallback) {
            ((ListCallback) activity).onArtworkSelected(isArtig, id, title, key_type, type);
        }
    }

    @Override
    public void onArtworkReset(int type, long songId, int mtype, String name) {
        // Refreshes the single adapter item that matches type and songId.
        AdapterUtils.updateItem(adapter, type, songId);
    }

    @Override
    public void onArtworkChanged(int key_type, long id, int type, String title) {
        MusicUiUtils.chooseArtwork(this, id, 3, type, this);
    }

    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
        }
    }

    @Override
    public void onArtworkRemoved(long id, int type) {
        // Ad resources are released before the stored artwork for this id is restored.
        BannerAdManager.getInstance().releaseAds();
        MusicUiUtils.restoreArtwork(getContext(), id, 3);
    }

    @Override
    public void onRecoverableDelete(SecurityException e, long[] ids) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        MusicUiUtils.handleActivityResult(requireContext(), requestCode, resultCode, i);
    }

    private void showSortDialog(View anchor) {
        if (getContext() != null) {
            SortOptionSheet sortSheet = new SortOptionSheet(requireActivity());
            sortSheet.setContentLayout(R.layout.bottom_sheet_option_list);
            sortSheet.bindHeader();
            sortSheet.setOptions(AppContext.getStringArray(R.array.track_sort_option), null);
            // The sheet does no sorting itself: the chosen index goes to the parent fragment, and
            // nothing happens when the parent is not a TrackListHost.
            sortSheet.setSortListener(new SortOptionSheet.SortListener() {
                @Override
                public void onOptionSelected(int position) {
                    // sorting is applied by the hosting fragment
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof TrackListHost) {
                        ((TrackListHost) fragment).applySort(position);
                    }
                }
            });
            sortSheet.show();
        }
    }

    private void openAlbumAt(int index) {
        openAlbumDetail(index);
    }

    private void onViewAsClick(View anchor) {
        // Flips the saved layout through the parent's menu action 2: with layout 0 it asks for 1
        // and shows the grid icon; with any other value it asks for 0 and shows the list icon.
        int layout = PlayerSettings.getInstance(AppContext.getContext()).getAlbumLayout();
        Fragment fragment = getParentFragment();
        if (fragment instanceof TrackListHost) {
            ((TrackListHost)fragment).dispatchMenuAction(2, layout == 0?1:0);
            viewAsButton.setImageResource(layout == 0?R.drawable.ic_view_grid:R.drawable.ic_view_list);
        }
    }

    private void onSortClick(View anchor) {
        showSortDialog(sortButton);
    }

    /**
     * album item click
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // The album opens from the ad callback, after the interstitial step, not at the moment of
        // the click.
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> {
            openAlbumAt(pos);
        });

    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.popup_menu) {
            showItemMenu(adapter, view, position);
        }
    }

    private void openAlbumDetail(int pos) {
        // Looks the album up by position in the fragment's own list, which is the same list object
        // handed to the adapter.
        AlbumDetailActivity.launch(getActivity(), (Album) albums.get(pos));
    }

    private void showItemMenu(BaseQuickAdapter adapter, View view, int position) {
        Album album = (Album) adapter.getItem(position);
        if (album != null) {
            AlbumOptionDialog optionSheet = new AlbumOptionDialog(requireActivity(), 3);
            optionSheet.initViews(R.layout.bottom_sheet_option_list);
            optionSheet.bindAlbum(position, album);
            // Icons are matched by index to the strings of artist_item_option: play, album,
            // delete.
            final Integer[] iconRes = new Integer[]{
                    R.drawable.home_ic_play,
                    R.drawable.library_ic_album,
                    R.drawable.library_more_icon03_delete,
            };
            String[] options = AppContext.getStringArray(R.array.artist_item_option);
            optionSheet.setOptions(options, iconRes);
            // The sheet reports its actions back through this fragment's ListCallback methods.
            optionSheet.setTrackModifyCallBack(this);
            optionSheet.show();
        }
    }

    private void refreshAdapter() {
        // A new adapter is built only when none exists, but the recycler view is set up again on
        // every call so that listeners and the layout manager match layoutType.
        if (adapter == null) {
            setupAdapter(layoutType);
        }
        setupRecyclerView(layoutType);
    }

    private void updateTrackCount() {
        if (trackCountView != null) {
            // Subtracts the count given by getExtraItemCount; with 12 entries and a result of 2,
            // the label reads " (10)". A null list shows " (0)".
            trackCountView.setText(" (" + (albums != null ? albums.size() -  getExtraItemCount(albums.size()) : 0) + ")");
        }
    }

    private View createHeaderView() {
        int layout = PlayerSettings.getInstance(AppContext.getContext()).getAlbumLayout();
        View headView = getLayoutInflater().inflate(R.layout.head_view_shuffle,
                (ViewGroup) recyclerView.getParent(), false);
        TextView playAll = headView.findViewById(R.id.tv_play_all);
        playAll.setText(R.string.music_eq_albums);
        trackCountView = (TextView) headView.findViewById(R.id.tv_track_count);
        updateTrackCount();
        viewAsButton = headView.findViewById(R.id.view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        sortButton = headView.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);
        // The icon shows the current layout: the list icon while the grid (0) is saved, and the
        // grid icon otherwise.
        viewAsButton.setImageResource(layout == 0?R.drawable.ic_view_list:R.drawable.ic_view_grid);
        viewAsButton.setOnClickListener(this::onViewAsClick);
        sortButton.setOnClickListener(this::onSortClick);
        return headView;
    }

    private void changeLayout(int layoutType) {
        // The new type is stored and saved only when a list is already loaded; without one, this
        // only starts a non-forced load.
        if (albums != null) {
            this.layoutType = layoutType;
            PlayerSettings.getInstance(getActivity()).setAlbumLayout(this.layoutType);
            setupAdapter(this.layoutType);
            setupRecyclerView(this.layoutType);
        } else {
            loadAlbums(false, false);
        }
    }

    private void setAlbums(List albums) {
        // When a list already exists, its contents are replaced in place so the adapter's
        // reference stays current; otherwise the incoming list is adopted as is.
        if (albums != null && albums.size() > 0) {
            if (this.albums != null) {
                this.albums.clear();
                this.albums.addAll(albums);
            } else {
                this.albums = albums;
            }
            refreshAdapter();
            updateTrackCount();
        } else {
            // An empty or null result still yields an empty non-null list, so the adapter always
            // gets a list and the count reads " (0)".
            if (this.albums != null) {
                this.albums.clear();
            } else {
                this.albums = new ArrayList<>();
            }
            refreshAdapter();
            updateTrackCount();
        }
    }

    private void setupAdapter(int layoutType) {
        adapter = null;
        int layoutResId;
        if (layoutType == 0) {
            layoutResId = R.layout.item_default_grid;
        } else if (layoutType == 1) {
            layoutResId = R.layout.item_default;
        } else {
            layoutResId = R.layout.item_default_grid;
        }
        adapter = new AlbumAdapter(layoutResId, albums, layoutType);
        // Load animation is switched on only for a positive listAnimation setting.
        if (BaseApplication.listAnimation > 0) {
            adapter.openLoadAnimation(BaseApplication.listAnimation);
        }
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        // A view can have only one parent, so the header is detached from any earlier adapter
        // before being added again; removeAllViews clears every child of that parent, not just the
        // header.
        ViewParent vp = headerView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeAllViews();
        }
        if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerView);
        }
    }

    private void setupRecyclerView(int layoutType) {
        if (recyclerView != null && adapter != null) {
            // Listeners are attached on every call because setupAdapter may have replaced the
            // adapter.
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);


            if (layoutType == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                setupGrid(getActivity(), recyclerView, albums);

                // drop item decorations left over from an earlier layout
                try {
                    // Runs only in grid mode; any exception thrown while removing decorations is
                    // swallowed.
                    for (int i = 0, count = recyclerView.getItemDecorationCount(); i < count; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = (BaseQuickAdapter adapter, View view, int position) -> {
        onItemClick(adapter, view, position);
    };

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position)
            -> onItemChildClick(adapter, view, position);

    /**
     * isDataLoaded is set only by a delivered load, so this loads once per instance unless a
     * broadcast clears the flag.
     */
    private void loadIfNeeded() {
        if (!isDataLoaded) {
            loadAlbums(false, false);
        }
    }

    public void loadAlbums(boolean async, boolean force) {
        // A running task is cancelled before the new one starts; if either asked for a forced
        // reload the new one is forced, so the exit on an empty result is not lost.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            force = force || loadTask.forceReload;
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AlbumLoadTask(this, async, force);
        // Runs on the shared executor from ExecutorProvider instead of the default serial
        // AsyncTask executor.
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    private static class AlbumLoadTask extends AsyncTask<Void, Void, List> {
        /**
         * Holds the fragment weakly; every step re-reads it and skips its work when get() returns
         * null.
         */
        private final WeakReference fragmentRef;
        private final boolean showProgress;
        private final boolean forceReload;

        public AlbumLoadTask(ArtistAlbumsFragment fragment, boolean showPropgress, boolean refresh) {
            this.showProgress = showPropgress;
            this.forceReload = refresh;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ArtistAlbumsFragment fragment = (ArtistAlbumsFragment) fragmentRef.get();
            if (fragment != null && fragment.progressBar != null && showProgress) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs off the main thread, so prepareList and the album query also run there.
         */
        protected List doInBackground(Void... unused) {
            return queryAlbums(unused);
        }

        protected List queryAlbums(Void... unused) {
            ArtistAlbumsFragment fragment = (ArtistAlbumsFragment) fragmentRef.get();
            List albums = new ArrayList();
            if (fragment != null) {
                // Queries by the stored artistId; when the fragment is gone, an empty list is
                // returned instead.
                albums = MusicUiUtils.getArtistAlbums(AppContext.getContext(), fragment.artistId);
                fragment.prepareList(albums);
                if (showProgress) {
                    // When the progress bar is shown, the result is held back a further 200 ms.
                    SystemClock.sleep(200);
                }
            }
            return albums;
        }

        protected void onPostExecute(List albums) {
            deliverResult(albums);
        }

        protected void deliverResult(List albums) {
            super.onPostExecute(albums);
            // Results from a cancelled task are dropped so that they cannot overwrite a newer
            // load.
            if (!isCancelled()) {
                ArtistAlbumsFragment fragment = (ArtistAlbumsFragment) fragmentRef.get();
                if (fragment != null) {
                    if (fragment.progressBar != null && showProgress) {
                        fragment.progressBar.setVisibility(View.GONE);
                    }
                    // Marks the data as loaded before handing it over, so loadIfNeeded will not
                    // start another load.
                    fragment.isDataLoaded = true;
                    fragment.setAlbums(albums);
                }
                finishIfEmpty(albums, fragment);
            }
        }

        // leave the page when a forced reload finds no albums left
        private void finishIfEmpty(List albums, ArtistAlbumsFragment fragment) {
            // Only forced reloads can close the page, and only when more than one back-stack entry
            // exists; with the fragment gone, activity is null and nothing happens.
            if (forceReload && (albums == null || albums.size() == 0)) {
                FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
                if (activity != null) {
                    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        activity.onBackPressed();
                    }
                }
            }
        }
    }

    private void readArtistId() {
        artistId = getArguments().getLong("artist_id", -1);
    }

    private void registerReceiver4() {
        receiver = new ArtistAlbumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.album_artwork_item_notify");
        filter.addAction("musicplayer.online.artist_album_detail_delete_notify_action");
        filter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        filter.addAction("musicplayer.online.change_list_animation");
        // Android 13 and later require an export flag when registering a receiver at run time;
        // older versions use the two-argument call.
        int flag = Context.RECEIVER_EXPORTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, flag);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    private void findViews() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            progressBar = rootView.findViewById(R.id.progressbar);
        }
    }

    /**
     * Inner class, so it reads and replaces the fragment's adapter and isDataLoaded directly.
     */
    private class ArtistAlbumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.online.album_artwork_item_notify")) {
                    if (adapter != null) {
                        int artworkPosition = intent.getIntExtra("artwork_position", -1);
                        // Extra positions count list items only; the header count is added to
                        // reach the adapter position, so position 4 with one header refreshes item
                        // 5.
                        if (artworkPosition >= 0) {
                            adapter.notifyItemChanged(artworkPosition + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                    if (adapter != null && recyclerView != null) {
                        // The UI-state and delete actions both clear the loaded flag and force a
                        // reload, so an empty result can pop the page.
                        isDataLoaded = false;
                        loadAlbums(false, true);
                    }
                } else if (intent.getAction().equals("musicplayer.online.artist_album_detail_delete_notify_action")) {
                    if (adapter != null && recyclerView != null) {
                        isDataLoaded = false;
                        loadAlbums(false, true);
                    }
                } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                    if (adapter != null) {
                        // Turning the animation off needs a new adapter, so the adapter is dropped
                        // and rebuilt by the reload; any other value is applied to the current
                        // adapter.
                        if (BaseApplication.listAnimation == 0) {
                            adapter = null;
                            loadAlbums(false, true);
                        } else {
                            adapter.openLoadAnimation(BaseApplication.listAnimation);
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                    // Drops the adapter and reloads without force, so an empty result here does
                    // not close the page.
                    adapter = null;
                    loadAlbums(false, false);
                }
            }
        }
    }

}
