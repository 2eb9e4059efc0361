/*
 * Shows the recently played tracks as a list or a two-column grid, loads them off the main thread
 * and keeps them current through broadcasts. Loading runs from loadTracks into LoadTracksTask,
 * whose background step queries LibraryRepository with BaseApplication.recentFilter and whose
 * main-thread step hands the result to onTracksLoaded; that fills the shared tracks list, and
 * refreshAdapter and bindRecyclerLayout then build or reuse the TrackAdapter and attach it to the
 * RecyclerView. The adapter, the shuffle header, viewMode and the tracks list are shared state
 * that view-mode changes, select mode and the receiver all act on. onCreateView must run first,
 * since it creates the handler, the views and the header that the later calls use, and onDestroy
 * clears the handler, cancels loading and unregisters the receiver.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import fenvaro.music.player.activity.RecentActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.TrackCallback;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.FragmentHandler;
import lj.MediaDeleter;

import oh.LibraryRepository;
import util.AdapterUtils;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import menu.TrackPopupMenu;

import callback.ListCallback;

import base.BaseFragment;

import listener.MediaEventListener;

import musicplayer.online.R;

public class RecentTracksFragment extends BaseFragment implements MediaEventListener, TrackCallback, ListCallback {

    public static final String TAG = "e2";
    private View rootView;
    /**
     * Layout choice: 1 gives a linear list with the shuffle header, and any other value gives the
     * two-column grid; it is restored from PlayerSettings in onCreateView.
     */
    private int viewMode = 0;
    private View headerView;
    /**
     * Set while select mode is on, so a tap on the shuffle header does nothing.
     */
    private boolean shuffleLocked = false;
    /**
     * Ids of tracks whose deletion waits for the user's consent; onRecoverableDelete stores them
     * and onActivityResult reuses them for the retry.
     */
    private long[] pendingIds = null;

    ProgressBar progressBar;
    private Handler handler;

    private TrackPopupMenu popupMenu;
    FastScrollRecyclerView recyclerView;
    RelativeLayout emptyView;
    private TextView trackCountView;
    private PlayerSettings settings;

    private UpdateReceiver receiver;
    /**
     * Null until the first load finishes; after that onTracksLoaded refills this same list object
     * instead of replacing it.
     */
    public List tracks;
    public TrackAdapter adapter;

    private LoadTracksTask loadTask;
    private LibraryRepository repository;

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Outside select mode a tap plays from a copy of the list, so later reloads that clear
            // tracks do not change the queue handed to playAt; getTrackIndex maps the adapter
            // position to an index in that copy.
            if (!EffectSettings.isSelectMode()) {
                EffectSettings.setPlayRequested(true);
                ArrayList arrayList = new ArrayList<>(tracks);
                EffectSettings.playAt(getTrackIndex(arrayList, position), arrayList);
                scheduleOpenPlayer();
            } else playTrackAt(position);
        }
    };

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup_menu child view reacts; taps on any other child view are ignored.
            if (view.getId() == R.id.popup_menu) showItemPopupMenu(view, position);
        }
    };


    // Loads the tracks unless they were already loaded
    private void ensureLoaded() { if (!isDataLoaded) loadTracks(true); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's own root parameters are not
        // resolved against the container.
        rootView = inflater.inflate(R.layout.recyclerview, null);

        handler = new FragmentHandler(this);
        initViews();
        // The receiver field outlives a recreated view, so the broadcast registration happens only
        // once per fragment instance.
        if (receiver == null) registerUpdateReceiver();

        // The stored mode is read before loading starts, so the first adapter built after the
        // async load already uses it.
        viewMode = PlayerSettings.getInstance(getActivity()).getRecentViewMode();
        ensureLoaded();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages stops the delayed player launch and the delayed
            // animation-duration restore from running after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadTask != null) {
            // Cancelling makes AsyncTask skip onPostExecute, so a finished query never touches a
            // destroyed fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) adapter = null;
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void onSettingsChanged() {
    }

    private void registerUpdateReceiver() {
        receiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.recent.fragment.action");
        intentFilter.addAction("musicplayer.online.android.intent.action.ui.list_notifiy.action");
        intentFilter.addAction("musicplayer.online.recent_artwork_item_notify");
        intentFilter.addAction("musicplayer.online.detail_update_page");
        intentFilter.addAction("musicplayer.online.add_to_recent_notify_action");
        intentFilter.addAction("musicplayer.online.recent_filter_notifiy");
        intentFilter.addAction("musicplayer.online.change_list_animation");

        // From API 33 the three-argument form is used, declaring the receiver exported; older
        // releases have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // All item-animator durations are zero and change animations are off, so the frequent
        // notifyDataSetChanged calls redraw items at once without fades.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        emptyView = rootView.findViewById(R.id.song_empty_tip);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);
        settings = new PlayerSettings(getActivity());
        // The header is created last because createShuffleHeader reads recyclerView's parent,
        // which only exists after the lookup above.
        headerView = createShuffleHeader();
    }


    private void setupAdapter(int mode) {
        adapter = null;
        int itemResource;
        // Mode 1 uses the row layout; mode 0 and every other value use the grid item, for example
        // mode 2 gives item_default_grid.
        if (mode != 0) {
            if (mode == 1) itemResource = R.layout.item_default;
            else itemResource = R.layout.item_default_grid;
        } else itemResource = R.layout.item_default_grid;

        // The adapter gets the shared tracks list, which may still be null on the first pass.
        adapter = new TrackAdapter(itemResource, tracks, 2, 0, mode, true, -1);

        if (BaseApplication.listAnimationType > 0) adapter.openLoadAnimation(BaseApplication.listAnimationType);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        ViewParent headerParent = headerView.getParent();
        // A View can have only one parent, so the header is detached from the old adapter's
        // container before the new adapter may add it.
        if (headerParent != null) ((ViewGroup) headerParent).removeAllViews();
        // The header appears only in list mode with at least one track; in grid mode or with an
        // empty list it is removed.
        if (mode == 1 && adapter.getHeaderLayoutCount() == 0) {
            if (tracks != null && tracks.size() > 0) adapter.addHeaderView(headerView);
            else adapter.removeHeaderView(headerView);
        } else adapter.removeHeaderView(headerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code passed in onRecoverableDelete, so only the
        // deletion-consent screen triggers the retry with the stored ids.
        if (1001 == requestCode && resultCode == Activity.RESULT_OK && pendingIds != null) {
            MediaDeleter.delete(getContext(), pendingIds, this);
        }
    }

    private void showItemPopupMenu(View anchorView, int listIndex) {
        // A new popup is built for every tap, bound to the tapped row's index and the current
        // list, with this fragment as its callback.
        popupMenu = new TrackPopupMenu(getActivity(), 1, anchorView);
        popupMenu.setData(listIndex, tracks);
        popupMenu.setCallback(this);
        popupMenu.show();
    }


    private void playShuffled(List tracks) {
        if (tracks != null) {
            try {
                // nextInt needs a positive bound, so an empty list throws here and the catch below
                // absorbs it; a non-null one-track list always starts at index 0.
                int randomIndex = new Random().nextInt(tracks.size());
                // Play mode 5 is set before the queue is handed over, so playback starts in that
                // mode from the random index.
                EffectSettings.setPlayMode(5, null, 0);
                EffectSettings.setPlayRequested(true);
                EffectSettings.playAt(randomIndex, new ArrayList<>(tracks));
                MultipleActivity.refreshActivity(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Creates the adapter only when there is none yet, then binds it
    private void refreshAdapter() {
        if (adapter == null) {
            setupAdapter(viewMode);
        } else showHeader(adapter, headerView, viewMode == 1 && tracks != null && tracks.size() > 0);
        bindRecyclerLayout(viewMode);
    }

    // Turns the adapter's animation off while the header is shown or hidden,
    // then restores its duration after 500 ms
    private void setHeaderVisible(boolean visible) {
        adapter.setDuration(0);

        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (visible) {
            // Visible means a fixed 60 dp height; hidden sets height 0 as well as GONE so the
            // header row takes no space in the list.
            params.height = AppContext.dpToPx(60);
            headerView.setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            headerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        // With no handler, after onDestroy, the adapter keeps duration 0.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setDuration(300);
                }
            }, 500);
        }
    }

    private void setViewMode(int newViewMode) {
        // Before the first load there is nothing to lay out, so a load is started instead and the
        // requested mode is not stored.
        if (tracks != null) {
            viewMode = newViewMode;
            PlayerSettings.getInstance(getActivity()).setRecentViewMode(viewMode);
            setupAdapter(viewMode);
            bindRecyclerLayout(viewMode);
        } else loadTracks(false);
    }

    public void updateViewMode(int newViewMode) {
        // Requests are ignored before the view and adapter exist and when the mode is unchanged,
        // which avoids rebuilding the adapter for nothing.
        if (adapter == null || recyclerView == null || newViewMode == viewMode) return;
        setViewMode(newViewMode);
    }

    private void onTracksLoaded(List loadedTracks) {
        if (loadedTracks != null) {
            if (tracks != null) {
                // Refilling in place keeps the same list object, so every holder of that reference
                // sees the new contents.
                tracks.clear();
                tracks.addAll(loadedTracks);
            } else {
                tracks = loadedTracks;
            }
            refreshAdapter();
            if (trackCountView != null)
                trackCountView.setText("(" + (tracks.size() - getExtraItemCount(tracks.size())) + ")");

            if (loadedTracks.size() == 0) setEmptyViewVisibility(View.VISIBLE);
            else setEmptyViewVisibility(View.GONE);
        } else {
            // A null result is treated like an empty one: the list is cleared or created, the
            // count reads "(0)" and the empty tip is shown.
            if (tracks != null) tracks.clear();
            else tracks = new ArrayList<>();
            if (trackCountView != null) trackCountView.setText("(" + tracks.size() + ")");
            refreshAdapter();
            setEmptyViewVisibility(View.VISIBLE);
        }
    }

    private void setEmptyViewVisibility(int visibility) {
        if (emptyView != null) emptyView.setVisibility(visibility);
    }

    public void loadTracks(boolean showProgress) {
        // Only a task still running is cancelled; the new task then replaces it, so at most one
        // load result is applied at a time.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTracksTask(this, showProgress);
        // The task runs on the shared executor from ExecutorProvider instead of AsyncTask's
        // default serial executor.
        loadTask.executeOnExecutor(ExecutorProvider.get(), new Void[0]);
    }

    /**
     * Holds the fragment only through a weak reference, so a long query does not keep a closed
     * fragment in memory.
     */
    private static class LoadTracksTask extends AsyncTask {
        private WeakReference fragmentRef;
        private boolean showProgress;

        private LoadTracksTask(RecentTracksFragment fragment, boolean showProgress) {
            this.showProgress = showProgress;
            fragmentRef = new WeakReference(fragment);
        }

        /**
         * Runs on a background thread: it fetches the repository lazily, queries the recent tracks
         * with the current filter, lets prepareTracks adjust the result and then waits 500 ms
         * before returning it.
         */
        protected List loadInBackground(Void... voids) {
            RecentTracksFragment fragment = (RecentTracksFragment) fragmentRef.get();
            List loadedTracks;

            if (fragment != null) {
                if (fragment.repository == null) {
                    fragment.repository = LibraryRepository.getInstance(fragment.getContext());
                }
                loadedTracks = fragment.repository.getRecentTracks(BaseApplication.recentFilter);
                fragment.prepareTracks(loadedTracks);
                SystemClock.sleep(500L);
            } else {
                // Once the fragment has been collected there is nothing to fill, so no query is
                // made.
                loadedTracks = null;
            }
            return loadedTracks;
        }

        protected void onLoaded(List loadedTracks) {
            super.onPostExecute(loadedTracks);
            // A cancelled task leaves the progress bar, isDataLoaded and the list as they are.
            if (!isCancelled()) {
                RecentTracksFragment fragment = (RecentTracksFragment) fragmentRef.get();
                if (fragment != null) {
                    if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
                    // Marked loaded before the list is filled, so a later ensureLoaded from
                    // onCreateView does not query again.
                    fragment.isDataLoaded = true;
                    fragment.onTracksLoaded(loadedTracks);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RecentTracksFragment fragment = (RecentTracksFragment) fragmentRef.get();
            // Background reloads pass false, so only the first load shows the spinner.
            if (fragment != null && fragment.progressBar != null && showProgress) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask callbacks only forward to the typed methods above.
            return loadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoaded((List) o);
        }
    }

    // Deletes the song, sends broadcast to update the "Recent" count badge in tabs
    @Override
    public void onMusicDeleted(long trackId) {
        EffectSettings.deleteItem(getActivity(), trackId);
        if (getActivity() != null) getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
    }

    @Override
    public void onArtworkSelected(boolean show, long folderId, String folderPath,
                                    int sortBy, int sortOrder) {
        FragmentActivity activity = getActivity();
        // The artwork update is forwarded only when the host is a RecentActivity; other hosts get
        // nothing.
        if (activity instanceof RecentActivity)
            ((RecentActivity) activity).sendArtworkUpdate(folderPath, sortBy, folderId, sortOrder);
    }

    @Override
    public void onArtworkChanged(int requestCode, long playlistId, int sortBy, String playlistName) {
        FragmentActivity activity = getActivity();
        // MusicUiUtils receives this fragment both as the fragment and as the callback for the
        // chosen artwork.
        if (activity != null) MusicUiUtils.chooseArtwork(this, playlistId, 0, sortBy, this);
    }

    @Override
    public void onArtworkRemoved(long trackId, int sortBy) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            BannerAdManager.getInstance().releaseAds();
            MusicUiUtils.restoreArtwork(activity, trackId, 0);
        }
    }

    @Override
    public void onArtworkReset(int position, long trackId, int sortBy, String name) {
        // Only the row at the given position is updated instead of the whole list.
        AdapterUtils.updateItem(adapter, position, trackId);
    }

    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        // This fragment also listens for detail_update_page, so the same broadcast makes its own
        // receiver reload the list.
        if (getActivity() != null) getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        // The edited track is the current one: refresh the notification and the widget too
        if (music != null && EffectSettings.getCurrentMusic() != null && music.getId() == EffectSettings.getCurrentMusic().getId()) {
            if (getActivity() != null) {
                AppContext.get().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                AppContext.get().sendBroadcast(new Intent("musicplayer.online.update_widget"));
            }
        }
    }

    @Override
    public void onRecoverableDelete(SecurityException exception, long[] ids) {
        // Only exceptions that DeleteChecker accepts start the consent flow; other security
        // exceptions are dropped.
        if (DeleteChecker.isRecoverable(exception)) {
            RecoverableSecurityException recoverableException = RecoverableExceptionHelper.toRecoverable(exception);
            try {
                // The ids are stored before launching, because the answer comes back later through
                // onActivityResult.
                pendingIds = ids;
                startIntentSenderForResult(IntentSenderKit.getUserAction(recoverableException).getActionIntent().getIntentSender(), 1001, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSelectModeChanged(boolean enabled) {
        // Entering select mode locks shuffle and hides the header; leaving it unlocks and shows
        // the header again.
        shuffleLocked = enabled;
        setHeaderVisible(!enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (settings == null) settings = new PlayerSettings(getActivity());

            // With library tab 6 the repository is obtained here, before any load task would fetch
            // it in the background.
            if (settings.getLibraryTab() == 6) {
                repository = LibraryRepository.getInstance(getActivity());
                onSettingsChanged();
            }
        }
    }

    private void playTrackAt(int position) {
        if (adapter != null) {
            // In select mode a tap toggles selection; the total passed on excludes the extra
            // items, and a null list counts as 0.
            adapter.toggleSelection(position);
            adapter.updateSelectedCount(false, tracks == null ? 0 : tracks.size() - getExtraItemCount(tracks.size()));
        }
    }

    private void scheduleOpenPlayer() {
        // Opens the player after 500 ms when that is enabled in the settings
        if (settings.isAutoOpenPlayer()) {
            // After onDestroy the handler is null, so no delayed launch is scheduled.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The activity is checked again when the runnable fires, since the
                            // fragment may have been detached during the 500 ms.
                            if (getActivity() != null)
                                startActivity(new Intent(getActivity(), PlayActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L);
            }
        }
    }

    private View createShuffleHeader() {
        // The parent is passed only to resolve layout parameters; false keeps the header
        // unattached until setupAdapter adds it.
        View headerView = getLayoutInflater().inflate(R.layout.head_view_shuffle, (ViewGroup) recyclerView.getParent(), false);
        trackCountView = headerView.findViewById(R.id.tv_track_count);
        headerView.setOnClickListener(view -> onShuffleClick(view));
        return headerView;
    }


    private void bindRecyclerLayout(int viewMode) {
        if (recyclerView == null || adapter == null) return;
        // Listeners and the callback are set on every call because the adapter may have just been
        // replaced.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setTrackCallback(this);
        recyclerView.setAdapter(adapter);
        // Mode 1 gets a vertical list; every other mode gets a two-column grid set up by
        // setupGrid.
        if (viewMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            setupGrid(getActivity(), recyclerView, tracks);
            try {
                int decorCount = recyclerView.getItemDecorationCount();
                for (int i = 0; i < decorCount; i++) recyclerView.removeItemDecorationAt(i);
            } catch (Exception ignored) {
            }
        }
    }

    private void onShuffleClick(View v) {
        // Shuffle starts only outside select mode and with at least one track.
        if (!shuffleLocked && tracks != null && tracks.size() > 0) playShuffled(tracks);
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload from the database
            if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.recent.fragment.action")) {
                loadTracks(false);

            } else if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.list_notifiy.action")) {
                // A plain redraw without querying again.
                if (adapter != null) adapter.notifyDataSetChanged();

            } else if (intent.getAction().equals("musicplayer.online.recent_artwork_item_notify")) {
                // Artwork changed: redraw the items
                if (adapter != null) adapter.notifyDataSetChanged();

            } else if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                // Track details were edited: reload the list
                if (adapter != null) loadTracks(false);

            } else if (intent.getAction().equals("musicplayer.online.add_to_recent_notify_action")) {
                // Off page 6 always reload; on page 6 only when the activity's flags allow it
                if (adapter == null) return;
                // The hosts (RecentActivity, the library page, whose pager has no tab 6) hold no
                // recent tab 6 with its lock flags, so the list reloads.
                loadTracks(false);

            } else if (intent.getAction().equals("musicplayer.online.recent_filter_notifiy")) {
                // Filter was changed — re-query with new filter settings
                if (adapter != null) loadTracks(false);

            } else if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                // List animation setting changed
                if (adapter != null) {
                    // Level 0 means no animation; the rebuilt adapter from refreshAdapter skips
                    // openLoadAnimation, and any other level is applied to the current adapter
                    // directly.
                    if (BaseApplication.listAnimationType == 0) {
                        // Animation turned off: drop the adapter and rebuild it
                        adapter = null;
                        loadTracks(false);
                    } else {
                        adapter.openLoadAnimation(BaseApplication.listAnimationType);
                    }
                }
            }
        }
    }
}
