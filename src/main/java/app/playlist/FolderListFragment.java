/*
 * Shows the device's music folders as a two-column grid or a single-column list, topped by a
 * header row with the folder count and a grid/list toggle. LoadFoldersTask fetches the folders off
 * the main thread and hands them to showFolders, which fills the shared folders list;
 * refreshAdapter and setupRecyclerView then bind that list to the RecyclerView. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroyView, triggers reloads or
 * animation changes, and a track update from the media callbacks also reloads. setupAdapter
 * dereferences headerView, so onCreateView creates the header before binding any data.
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
import com.fenvaro.music.base.data.entity.Folder;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.FolderDetailActivity;
import fenvaro.music.player.adapter.FolderAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.widget.bottomsheet.FolderOptionsSheet;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.util.ArrayList;
import java.util.List;

import musicplayer.online.R;

import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import base.BaseFragment;

import listener.MediaEventListener;

public class FolderListFragment extends BaseFragment implements MediaEventListener {
    public static final String TAG = "n0";
    /**
     * Created lazily in onActivityCreated and only used there to read the library tab.
     */
    private PlayerSettings settings;
    private View rootView;
    private FolderChangeReceiver changeReceiver;
    /**
     * Rebuilt by setupAdapter; the animation broadcast sets it to null so the next refreshAdapter
     * builds a fresh one.
     */
    private BaseQuickAdapter adapter;
    /**
     * Null until the first load finishes; after that, showFolders clears and refills this same
     * list instead of replacing it.
     */
    private List folders;
    /**
     * 0 selects the grid layout and any other value the list layout in setupRecyclerView;
     * setupAdapter likewise uses the grid item for 0 and unknown values and the list item for 1.
     */
    private int viewMode = 0;
    private View headerView;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    RelativeLayout emptyTip;
    TextView trackCountText;
    private ImageView viewAsButton;
    private ImageView sortButton;
    /**
     * Only the latest load is tracked; loadFolders cancels a running one and onDestroyView cancels
     * whatever is left.
     */
    private LoadFoldersTask loadTask;

    private void initViews() {
        // The views are looked up only once rootView is inflated; otherwise the fields stay null,
        // which is why later methods null-check them.
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            progressBar = rootView.findViewById(R.id.progressbar);
            emptyTip = rootView.findViewById(R.id.song_empty_tip);
        }
    }


    //button click to toggle the view mode between list and grid
    private void onViewModeClicked(View v) {
        // Flips the stored mode (0 becomes 1, anything else becomes 0) and sends it to the host as
        // menu action 2; this method does not write the setting itself, changeViewMode does.
        int currentMode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
        MainCallbacks mainCallbacks = getMainCallbacks();
        if (mainCallbacks != null) {
            mainCallbacks.dispatchMenuAction(2, currentMode == 0 ? 1 : 0);
            // The icon shows the mode the next tap switches to, matching the choice made in
            // createHeaderView.
            viewAsButton.setImageResource(currentMode == 0 ? R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void openFolderDetail(int position){
        startFolderDetail(position);
    }

    //handle item click
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The folder opens only from the ad manager's callback, so the detail screen appears after
        // the interstitial step finishes.
        BannerAdManager.getInstance().showInterstitialAd(getActivity(), () -> openFolderDetail(position));
    }

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = (baseQuickAdapter, view, i) -> {
        handleItemClick(baseQuickAdapter, view, i);
    };

    //handle the item's three dots click so that it can show the bottom sheet dialog
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the popup_menu child open the options sheet; other child views are ignored.
        if (view.getId() == R.id.popup_menu) {
            showItemOptions(adapter, view, position);
        }
    }

    //set the layout's recycler view item's three dots so that it is clickable
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (baseQuickAdapter, view, i) ->
            handleItemChildClick(baseQuickAdapter, view, i);

    //set up the recycler view adapter
    private void setupAdapter(int type) {
        // Cleared first so a failure below cannot leave the old adapter in place.
        adapter = null;
        int layoutId;
        switch (type) {
            case 0:
            default:
                layoutId = R.layout.item_default_grid;
                break;
            case 1:
                layoutId = R.layout.item_default;
                break;
        }
        adapter = new FolderAdapter(layoutId, folders, type);

        // A type of 0 leaves the adapter unanimated; isFirstOnly(false) replays the animation each
        // time an item scrolls into view, not just the first time.
        if (BaseApplication.loadAnimationType > 0) {
            adapter.openLoadAnimation(BaseApplication.loadAnimationType);
        }
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        // The header may still sit inside the previous adapter's header container, and a View can
        // have only one parent, so it is detached before being handed to the new adapter.
        ViewParent vp = headerView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeAllViews();
        }
        // A freshly built adapter has no header, so the header is added only when there is at
        // least one folder.
        if (adapter.getHeaderLayoutCount() == 0 && folders != null && folders.size() > 0) {
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeHeaderView(headerView);
        }
    }

    //start the folder detail activity
    private void startFolderDetail(int position) {
        Intent activityIntent = new Intent(this.getActivity(), FolderDetailActivity.class);
        // The detail screen gets the folder path plus a display name derived from that path, read
        // from the folders list at the clicked position.
        activityIntent.putExtra("folder_detail_path", ((Folder) this.folders.get(position)).getPath());
        activityIntent.putExtra("folder_detail_title", AppContext.getNameFromPath(((Folder) this.folders.get(position)).getPath()));
        this.startActivity(new Intent(activityIntent));
    }

    //bottom sheet dialog for the folder
    private void showItemOptions(BaseQuickAdapter adapter, View view, int position) {
        final Folder folder = (Folder) adapter.getItem(position);
        // A null item, such as one at an out-of-range position, ends the call without showing a
        // sheet.
        if (folder == null) return;

        FolderOptionsSheet dialog = new FolderOptionsSheet(this.requireActivity());
        dialog.initViews(R.layout.bottom_sheet_option_list);
        dialog.bindFolder(position, folder);
        Integer[] ids = {R.drawable.home_ic_play};
        dialog.setOptions(AppContext.getStringArray(R.array.genres_item_option),
                ids);
        // This fragment implements MediaEventListener and is passed as the sheet's callback, so
        // edits made from the sheet come back through onMusicDeleted and onMusicUpdated.
        dialog.setModifyCallback(FolderListFragment.this);
        dialog.showSheet();
    }


    //refresh the adapter when there are some updates
    private void refreshAdapter() {
        // The first bind builds the adapter; later calls only show or hide the header on the
        // existing one, and both paths rebind through setupRecyclerView.
        if (adapter == null) {
            setupAdapter(viewMode);
        } else {
            showHeader(adapter, headerView, folders != null && folders.size() > 0);
        }
        setupRecyclerView(viewMode);
    }

    private void updateFolderCount() {
        if (trackCountText != null) {
            // A null list shows " (0)"; otherwise the size minus getExtraItemCount is shown, so 12
            // entries with no extra items give " (12)".
            trackCountText.setText(" (" + (folders == null ? 0 : folders.size() - getExtraItemCount(folders.size())) + ")");
        }
    }

    private void changeViewMode(int type) {
        // The new mode is saved and applied only when data exists; without data, a load starts
        // instead and viewMode keeps its old value.
        if (folders != null) {
            viewMode = type;
            PlayerSettings.getInstance(getActivity()).setViewMode(viewMode);
            setupAdapter(viewMode);
            setupRecyclerView(viewMode);
        } else {
            loadFolders(false);
        }
    }

    //show the loaded folders, or the empty tip when there are none
    private void showFolders(List list) {
        // A null result is treated like an empty one; both branches reuse the existing list when
        // there is one and differ only in the empty tip's visibility.
        if (list != null && list.size() > 0) {
            if (folders != null) {
                folders.clear();
                folders.addAll(list);
            } else {
                folders = list;
            }
            refreshAdapter();
            updateFolderCount();
            setEmptyTipVisibility(View.GONE);
        } else {
            if (folders != null) {
                folders.clear();
            } else {
                folders = new ArrayList();
            }
            refreshAdapter();
            updateFolderCount();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called from onActivityCreated when the saved library tab is 5.
     */
    public void onFolderListReady() {
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTip != null) {
            emptyTip.setVisibility(visibility);
        }
    }

    //setup the recycler view item like the folder list
    private void setupRecyclerView(int type) {
        if (recyclerView != null) {
            if (adapter != null) {
                // Listeners are attached on every call because the adapter may have just been
                // replaced.
                adapter.setOnItemClickListener(itemClickListener);
                adapter.setOnItemChildClickListener(itemChildClickListener);
                recyclerView.setAdapter(adapter);
                // Each call installs a new layout manager: a vertical list for type 1 and a
                // two-column grid otherwise.
                if (type == 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    configureGrid(getActivity(), recyclerView, folders);
                    // Removing decorations is wrapped in a catch that only prints the exception,
                    // so a failure here does not interrupt binding.
                    try {
                        int itemDecorationCount = recyclerView.getItemDecorationCount();
                        for (int i = 0; i < itemDecorationCount; i++) {
                            recyclerView.removeItemDecorationAt(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //create header view just like the shuffle head view
    private View createHeaderView() {
        // Uses the RecyclerView's parent only for layout params without attaching, so recyclerView
        // must already be found by initViews.
        View headView = getLayoutInflater().inflate(R.layout.head_view_shuffle,
                (ViewGroup) recyclerView.getParent(), false);
        TextView shuffleTv = headView.findViewById(R.id.tv_play_all);
        shuffleTv.setText(R.string.folder);
        trackCountText = headView.findViewById(R.id.tv_track_count);
        updateFolderCount();
        viewAsButton = headView.findViewById(R.id.view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        sortButton = headView.findViewById(R.id.sort);
        // The sort control is hidden in this header; only the grid/list toggle is shown.
        sortButton.setVisibility(View.GONE);
        int currentMode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
        viewAsButton.setImageResource(currentMode == 0 ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
        viewAsButton.setOnClickListener(v -> onViewModeClicked(v));
        return headView;
    }

    private void loadFoldersIfNeeded() {
        // onPostExecute sets isDataLoaded, so a recreated view skips the reload and onCreateView
        // rebinds the retained folders instead.
        if (!isDataLoaded) {
            loadFolders(true);
        }
    }

    private void registerReceiver11() {
        changeReceiver = new FolderChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_REFRESH);
        filter.addAction("musicplayer.online.android.intent.action.ui.state.action");
        filter.addAction("musicplayer.online.change_list_animation");
        // Android 13 and later require an explicit export flag when registering a receiver at
        // runtime, hence the version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(changeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(changeReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view.
        rootView = inflater.inflate(R.layout.recyclerview, null);
        registerReceiver11();
        viewMode = PlayerSettings.getInstance(getActivity()).getViewMode();
        initViews();
        loadFoldersIfNeeded();
        headerView = createHeaderView();
        // Binding happens here only when data survived from an earlier view; a fresh load binds
        // later through showFolders.
        if (isDataLoaded && folders != null) {
            setupAdapter(viewMode);
            setupRecyclerView(viewMode);
            setEmptyTipVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps a late result from touching views of a destroyed layout; onPostExecute
        // also checks isCancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (changeReceiver != null) {
            getActivity().unregisterReceiver(changeReceiver);
        }
    }

    // this function is to change the item view as
    public void updateViewMode(int type) {
        if (adapter != null && recyclerView != null) {
            if (type != viewMode) {
                changeViewMode(type);
            }
        }
    }

    //load the folder list in the background, replacing a running load
    public void loadFolders(boolean showProgress) {
        // Only a task still running is cancelled (with interruption), so its stale result is
        // dropped and the new load wins.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadFoldersTask(showProgress);
        // Runs on the shared executor from ExecutorProvider rather than AsyncTask's default serial
        // executor.
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    //loads the folders off the main thread, optionally showing the progress bar
    private final class LoadFoldersTask extends AsyncTask<Void, Void, List> {

        boolean showProgress;

        public LoadFoldersTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        protected List doInBackground(Void... params) {
            // An exception is printed and whatever folders holds is returned, null if the fetch
            // itself failed; showFolders treats null as an empty result.
            List folders = null;
            try {
                folders = MusicUiUtils.getFolderList(AppContext.getContext());
                prepareList(folders);
                if (showProgress) {
                    // With the progress bar showing, this adds a 500 ms pause after loading, so
                    // the bar stays up at least that long.
                    SystemClock.sleep(500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return folders;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (!isCancelled()) {
                if (progressBar != null && showProgress) {
                    progressBar.setVisibility(View.GONE);
                }
                // Marked loaded even for a null or empty result, so loadFoldersIfNeeded will not
                // retry on its own.
                isDataLoaded = true;
                showFolders(list);
            }
        }

    }

    @Override
    public void onArtworkChanged(int type, long id, int position, String newColor) {

    }

    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        // A changed track can change the folder list, so the folders are reloaded with the
        // progress bar.
        loadFolders(true);
    }

    @Override
    public void onRecoverableDelete(SecurityException e, long[] musicIds) {

    }

    @Override
    public void onArtworkRemoved(long id, int currentProgress) {

    }

    @Override
    public void onArtworkReset(int mode, long id, int value, String newTheme) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The library tab value is read from this separately created settings instance, not
            // from the getInstance singleton used elsewhere.
            if (settings == null) {
                settings = new PlayerSettings(getActivity());
            }
            int mainPageState = settings.getLibraryTab();
            if (mainPageState == 5) {
                onFolderListReady();
            }
        }
    }

    private class FolderChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh action reloads unconditionally; the UI-state action reloads only while a
            // list is bound, clearing isDataLoaded first.
            if (intent.getAction().equals(AppConstants.ACTION_REFRESH)) {
                loadFolders(false);
            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    isDataLoaded = false;
                    loadFolders(false);
                }
            } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                if (adapter != null) {
                    // An animation type of 0 drops the adapter so the reload rebuilds it without
                    // animation; any other type is applied to the existing adapter.
                    if (BaseApplication.loadAnimationType == 0) {
                        adapter = null;
                        loadFolders(false);
                    } else {
                        adapter.openLoadAnimation(BaseApplication.loadAnimationType);
                    }
                }
            }

        }

    }

}
