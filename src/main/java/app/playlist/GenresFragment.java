/*
 * Shows the device's music genres as a two-column grid or a single-column list, with a header row
 * for switching the view mode and sorting. loadGenres starts a LoadGenresTask that queries genres
 * off the main thread, then onGenresLoaded refills the shared genres list and applyAdapter builds
 * or refreshes the adapter, header and layout manager. A broadcast receiver registered in
 * onCreateView can refresh one item, reload the list, or change the load animation. onDestroyView
 * cancels the task and unregisters that receiver. The MediaEventListener callbacks pass track,
 * deletion and artwork changes on to helper classes and app broadcasts.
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
import com.fenvaro.music.base.data.entity.Genres;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.GenresDetailActivity;
import fenvaro.music.player.adapter.GenresAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.bottomsheet.GenreOptionsSheet;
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

import base.BaseFragment;

import listener.MediaEventListener;

public class GenresFragment extends BaseFragment implements MediaEventListener {

    /**
     * Null means the next applyAdapter builds a new adapter; the receiver sets it to null on
     * purpose to force a rebuild.
     */
    BaseQuickAdapter adapter;

    private View rootView;

    /**
     * 1 selects the list layout and a LinearLayoutManager; 0, or any other value, selects the grid
     * layout and two columns.
     */
    private int viewMode = 0;

    FastScrollRecyclerView recyclerView;

    ProgressBar progressBar;

    RelativeLayout emptyTip;

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        private void openDetail(int position) {
            openGenreDetail(position);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The detail screen is not opened directly; opening is handed to the ad manager as a
            // callback.
            BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> {
                openDetail(position);
            });
        }
    };

    /**
     * Null until the first load finishes. After that the same list object is cleared and refilled
     * instead of replaced, so the list passed to the adapter stays the one this field holds.
     */
    private List genres;

    private ImageView sortButton, viewAsButton;

    private View headerView;

    private TextView trackCountView;

    /**
     * Only the most recent task is tracked, so loadGenres can cancel it and onDestroyView can
     * release it.
     */
    private LoadGenresTask loadTask;

    private ArtworkReceiver receiver;

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> {
        onItemChildClick(adapter, view, position);
    };

    private void reloadGenres() {
        loadGenres(true);
    }

    /**
     * Handles three app broadcasts: refresh one artwork item, reload after a UI state change, and
     * apply a new list animation.
     */
    private class ArtworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if (intent.getAction().equals("musicplayer.online.album_artwork_item_notify")) {
                if (adapter != null) {
                    // The extra is a data index; the header count is added to get the adapter
                    // position, so index 3 with one header refreshes row 4.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0) {
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                }
            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    // Marks the data stale until the task's onPostExecute sets the flag back to
                    // true.
                    isDataLoaded = false;
                    loadGenres(true);
                }
            } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                if (adapter != null) {
                    // createAdapter only opens an animation when the type is above 0, so type 0
                    // drops the adapter and rebuilds it without one. Any other type is applied to
                    // the current adapter.
                    if (BaseApplication.listAnimationType == 0) {
                        adapter = null;
                        loadGenres(false);
                    } else {
                        adapter.openLoadAnimation(BaseApplication.listAnimationType);
                    }
                }
            }
        }
    }

    private void registerUiReceiver() {
        receiver = new ArtworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.album_artwork_item_notify");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        intentFilter.addAction("musicplayer.online.change_list_animation");
        // On API 33 and up the overload with a flag is used; RECEIVER_EXPORTED lets broadcasts
        // from outside the app reach this receiver too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    private void findViews() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            progressBar = rootView.findViewById(R.id.progressbar);
            emptyTip = rootView.findViewById(R.id.song_empty_tip);
        }
    }

    private void toggleViewMode(View v) {
        // Reads the stored mode rather than viewMode and asks the main callbacks to switch to the
        // other mode. This method does not change viewMode itself, and the icon is updated only
        // when callbacks exist.
        int newViewMode = PlayerSettings.getInstance(AppContext.get()).getGenresViewMode();

        MainCallbacks i3Main = getMainCallbacks();
        if (i3Main != null) {
            i3Main.dispatchMenuAction(2, newViewMode == 0 ? 1 : 0);

            viewAsButton.setImageResource(newViewMode == 0 ? R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void onSortClick(View v) {
        showSortMenu(sortButton);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.popup_menu) {
            showItemOptions(adapter, view, position);
        }
    }

    /**
     * A header view can have only one parent, so it is first detached from any earlier one;
     * removeAllViews also clears any other children of that parent. A new adapter starts with no
     * headers, so the header is added only when there is at least one genre.
     */
    private void createAdapter(int viewMode) {
        adapter = null;
        int layoutResId = getItemLayoutByViewMode(viewMode);

        adapter = new GenresAdapter(layoutResId, genres, viewMode);

        if (BaseApplication.listAnimationType > 0)
            adapter.openLoadAnimation(BaseApplication.listAnimationType);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        if (headerView.getParent() != null)
            ((ViewGroup) headerView.getParent()).removeAllViews();

        if (adapter.getHeaderLayoutCount() == 0 && genres != null && genres.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    /**
     * Unknown modes fall back to the grid item layout, the same as mode 0.
     */
    private int getItemLayoutByViewMode(int mode) {
        int res;
        switch (mode) {
            case 0:
                res = R.layout.item_default_grid;
                break;
            case 1:
                res = R.layout.item_default;
                break;
            default:
                res = R.layout.item_default_grid;
        }

        return res;
    }

    private void openGenreDetail(int position) {
        // The position indexes the genres list directly.
        GenresDetailActivity.launch(getActivity(), (Genres) genres.get(position));
    }

    private void showItemOptions(BaseQuickAdapter quickAdapter, View v, int listPosition) {
        // The item is read from the adapter; a null item means no sheet is shown.
        Genres item = (Genres) quickAdapter.getItem(listPosition);
        if (null == item) return;

        GenreOptionsSheet bottomSheetDialog = new GenreOptionsSheet(requireActivity(), 3);
        bottomSheetDialog.initViews(R.layout.bottom_sheet_option_list);
        bottomSheetDialog.bindGenre(listPosition, item);
        Integer[] resId = new Integer[]{
                R.drawable.home_ic_play,
        };
        bottomSheetDialog.setOptions(AppContext.getStringArray(R.array.genres_item_option), resId);
        bottomSheetDialog.setModifyCallback(GenresFragment.this);
        bottomSheetDialog.show();
    }

    /**
     * Builds the adapter only when none exists; otherwise it just shows or hides the header to
     * match the list. In both cases the layout manager and listeners are applied again.
     */
    private void applyAdapter() {
        if (adapter == null) {
            createAdapter(viewMode);
        } else {
            showHeader(adapter, headerView, genres != null && genres.size() > 0);
        }

        configureLayoutManager(viewMode);
    }

    private void updateTrackCount() {
        if (trackCountView != null) {
            // A null list shows " (0)". For 12 genres, if countExcludedItems(12) returned 2, the
            // text would be " (10)".
            trackCountView.setText(" (" + (genres == null ? 0 : (genres.size() - countExcludedItems(genres.size()))) + ")");
        }
    }

    /**
     * The mode is saved and applied only when data exists. Otherwise the method just starts a load
     * and leaves viewMode unchanged.
     */
    private void setViewMode(int mode) {
        if (genres != null) {
            viewMode = mode;

            PlayerSettings.getInstance(getActivity()).setGenresViewMode(viewMode);
            createAdapter(viewMode);
            configureLayoutManager(viewMode);
        } else {
            loadGenres(true);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a slow query does not keep a destroyed
     * fragment in memory, and every step checks for null first.
     */
    private static class LoadGenresTask extends AsyncTask {

        private final boolean isShowDialog;

        private final WeakReference fragmentRef;

        public LoadGenresTask(GenresFragment fragment, boolean isShowD) {
            isShowDialog = isShowD;
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        protected List doInBackground(Object[] voids) {
            List list = new ArrayList();
            GenresFragment fragment = (GenresFragment) fragmentRef.get();
            if (fragment != null) {
                // The query and prepareList both run on the background thread, before any UI work.
                list = MusicUiUtils.queryGenres(AppContext.get());
                fragment.prepareList(list);
                // When the progress bar is shown, this keeps it visible for at least an extra half
                // second.
                if (isShowDialog)
                    SystemClock.sleep(500L);
            }

            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (!isCancelled()) {
                // onPostExecute runs on the main thread, after onCreateView has returned and
                // created headerView, which createAdapter needs.
                GenresFragment fragment = (GenresFragment) fragmentRef.get();
                if (fragment != null) {
                    if (fragment.progressBar != null && isShowDialog)
                        fragment.progressBar.setVisibility(View.GONE);
                    fragment.isDataLoaded = true;
                    fragment.onGenresLoaded((List) o);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GenresFragment fragment = (GenresFragment) fragmentRef.get();
            if (fragment != null) {
                if (fragment.progressBar != null && isShowDialog)
                    fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both branches keep genres non-null afterward. An empty result leaves an empty list, no
     * header and a visible empty tip. The tip is hidden only when a list already existed before
     * this load.
     */
    private void onGenresLoaded(List list) {
        if (list != null && list.size() > 0) {
            if (genres != null) {
                genres.clear();
                genres.addAll(list);
                setEmptyTipVisibility(View.GONE);
            } else {
                genres = list;
            }

            applyAdapter();
            updateTrackCount();
        } else {
            if (genres != null) {
                genres.clear();
            } else {
                genres = new ArrayList();
            }

            applyAdapter();
            updateTrackCount();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTip != null) {
            emptyTip.setVisibility(visibility);
        }
    }

    private void configureLayoutManager(int mode) {
        // Listeners are set again on every call because the adapter may be a new instance.
        if (recyclerView != null && adapter != null) {
            BaseQuickAdapter quickAdapter = adapter;
            quickAdapter.setOnItemClickListener(itemClickListener);
            quickAdapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(quickAdapter);

            if (mode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int count = recyclerView.getItemDecorationCount();
                    // Decorations are removed from the last index down, so removing one never
                    // shifts the index of those still to be removed.
                    for (int i = count - 1; i >= 0; i--) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                    // do nothing
                }
                // Grid mode clears old decorations before adding the grid spacing, so repeated
                // calls do not stack spacing.
                setupGridDecoration(getActivity(), recyclerView, genres);
            }
        }
    }

    private void showSortMenu(View v) {
        // Returns early when the fragment is detached, because requireActivity would throw.
        if (getContext() == null) return;

        final SortOptionSheet bottomSheetDialog = new SortOptionSheet(requireActivity());
        bottomSheetDialog.setContentLayout(R.layout.bottom_sheet_option_list);
        bottomSheetDialog.bindHeader();
        bottomSheetDialog.setOptions(AppContext.getStringArray(R.array.track_sort_option), null);
        bottomSheetDialog.setSortListener(new SortOptionSheet.SortListener() {
            @Override
            public void onOptionSelected(int sortOption) {
                // The chosen sort index is forwarded to the main callbacks, which apply it;
                // nothing here changes genres.
                MainCallbacks i3Main = getMainCallbacks();
                if (i3Main != null)
                    i3Main.applySort(sortOption);
            }
        });
        bottomSheetDialog.show();
    }

    private View createHeaderView() {
        // Inflating with the parent but without attaching gives the header the parent's layout
        // params; adding it to the list is left to createAdapter.
        View headerView = getLayoutInflater().inflate(R.layout.head_view_shuffle, (ViewGroup) recyclerView.getParent(), false);
        TextView tvPlayAll = headerView.findViewById(R.id.tv_play_all);
        tvPlayAll.setText(R.string.music_eq_genres);
        trackCountView = headerView.findViewById(R.id.tv_track_count);

        updateTrackCount();

        viewAsButton = headerView.findViewById(R.id.view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        sortButton = headerView.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);

        int newViewMode = PlayerSettings.getInstance(AppContext.get()).getGenresViewMode();
        // The icon shows the mode the button switches to: a stored 0 (grid) shows the list icon.
        viewAsButton.setImageResource(newViewMode == 0 ? R.drawable.ic_view_list : R.drawable.ic_view_grid);

        viewAsButton.setOnClickListener(v -> toggleViewMode(v));

        sortButton.setOnClickListener(v -> onSortClick(v));

        return headerView;
    }

    /**
     * findViews must run before reloadGenres so that the task's pre- and post-steps can reach
     * progressBar and emptyTip.
     */
    public void setupView() {
        findViews();
        reloadGenres();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The load starts before headerView exists. This works because the task delivers its
        // result later on the main thread, once this method has returned.
        rootView = inflater.inflate(R.layout.recyclerview, null);
        setupView();
        registerUiReceiver();
        viewMode = PlayerSettings.getInstance(getActivity()).getGenresViewMode();
        headerView = createHeaderView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the task and dropping the receiver stops callbacks from reaching this
        // fragment's old views.
        super.onDestroyView();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void onViewModeChanged(int newViewMode) {
        // Ignored until the first adapter and the RecyclerView exist, and when the mode is
        // unchanged.
        if (adapter == null || recyclerView == null) {
            return;
        }

        if (newViewMode != viewMode) {
            setViewMode(newViewMode);
        }
    }

    @Override
    public void onMusicUpdated(Music m) {
        // Updates the stored track, reloads genres with the progress bar, and asks detail pages to
        // refresh.
        EffectSettings.updateMusic(getActivity(), m);

        loadGenres(true);

        if (getActivity() != null) {
            Intent Lintent = new Intent("musicplayer.online.detail_update_page");
            getActivity().sendBroadcast(Lintent);
        }

        // Tracks are compared by id; only when the updated track is the current one are the
        // notification and widget asked to refresh.
        if (m != null && EffectSettings.getCurrentMusic() != null && m.getId() == EffectSettings.getCurrentMusic().getId()) {
            if (getActivity() != null) {
                AppContext.get().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                AppContext.get().sendBroadcast(new Intent("musicplayer.online.update_widget"));
            }
        }
    }

    public void loadGenres(boolean showProgress) {
        // Only a RUNNING task is cancelled; a pending or finished one is simply replaced by the
        // new task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new LoadGenresTask(this, showProgress);
        // Runs on the shared executor from ExecutorProvider rather than AsyncTask's default serial
        // executor.
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    @Override
    public void onMusicDeleted(long id) {
        // Removes the track through EffectSettings, then broadcasts so the main screen can refresh
        // its counts.
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            Intent detailIntent = new Intent("musicplayer.online.main_refresh_number");
            getActivity().sendBroadcast(detailIntent);
        }
    }

    @Override
    public void onRecoverableDelete(SecurityException exception, long[] ids) {
        // do nothing here now
    }

    @Override
    public void onArtworkChanged(int repeatMode, long listId, int position, String keywords) {
        // Hands the list id, mode and position to the shared artwork picker, with this fragment as
        // the host.
        MusicUiUtils.chooseArtwork(this, listId, repeatMode, position, null);
    }

    @Override
    public void onArtworkRemoved(long listId, int action) {
        MusicUiUtils.restoreArtwork(getActivity(), listId, 3);
    }

    @Override
    public void onArtworkReset(int event, long trackId, int position, String keywords) {
        // Refreshes the single adapter item at the given position for the given track id.
        AdapterUtils.updateItem(adapter, position, trackId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to MusicUiUtils, which pairs with chooseArtwork above.
        MusicUiUtils.handleActivityResult(requireContext(), requestCode, resultCode, data);
    }
}
