/*
 * Shows the songs of one album, taken from the fragment arguments, as a one-column list or a
 * two-column grid, with a header row for the count, play-all, view-mode, sort and select buttons.
 * onCreateView binds the views and starts loadTracks, which runs LoadTracksTask in the background
 * and hands the result to onTracksLoaded on the main thread; that method refills the shared tracks
 * list and then builds or rebinds the adapter. Taps either start playback or toggle selection,
 * depending on EffectSettings' select mode. Broadcasts handled by TrackChangeReceiver, and
 * callbacks from the adapter and option sheets, trigger reloads, row refreshes and the
 * delete-permission round trip.
 */
package app.playlist;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.activity.AlbumDetailActivity;
import fenvaro.music.player.activity.MultipleActivity;
import fenvaro.music.player.activity.PlayActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.callback.TrackCallback;
import fenvaro.music.player.widget.DeepMusicTitle;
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

import musicplayer.online.R;

import util.AdapterUtils;
import app.musicvideo.bridge.AnimationBridge;
import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.PlayerSettings;

import callback.ListCallback;

import base.BaseFragment;

import listener.MediaEventListener;

/**
 * Acts as the callback target for the track adapter, the song option sheet and the media deleter,
 * so edits, deletes and artwork changes made elsewhere come back to this fragment.
 */
public class AlbumTrackFragment extends BaseFragment implements MediaEventListener, TrackCallback, ListCallback {
    public static final String TAG = "f";
    private View rootView;
    private DeepMusicTitle titleBar;
    private ImageView backgroundView;
    RelativeLayout emptyTipView;
    /**
     * Created by the first load; later loads clear and refill this same list, so an adapter built
     * over it sees the new rows without being rebuilt.
     */
    private List tracks;
    /**
     * At most one load is tracked here; loadTracks cancels a running task before it starts
     * another.
     */
    private LoadTracksTask loadTask;
    FastScrollRecyclerView trackList;
    private TrackChangeReceiver trackReceiver;
    public TrackAdapter trackAdapter;
    private View headerView;
    ProgressBar loadingBar;
    private PlayerSettings viewSettings;
    private TextView trackCountView;
    private ImageView viewModeButton, sortButton, selectButton;
    private Handler handler;
    /**
     * Stays at -1 unless the arguments supply an id, and readArguments rejects any value of 0 or
     * below.
     */
    private long albumId = -1;
    private String albumTitle;
    /**
     * Value 1 gives a linear list and any other value a two-column grid (see bindRecyclerView); it
     * is loaded from PlayerSettings in onCreateView.
     */
    private int viewMode = 0;
    private boolean editMode = false;
    /**
     * Holds the ids from onRecoverableDelete until the permission dialog returns to
     * onActivityResult.
     */
    private long[] pendingDeleteIds = null;
    /**
     * Only the popup menu child view reacts; other child clicks are ignored by onItemChildClicked.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> {
        onItemChildClicked(adapter, view, position);
    };

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Playback gets a copy of tracks, so a later clear and refill in onTracksLoaded does
            // not change the queue that was handed to the player.
            if (!EffectSettings.isSelectMode()) {
                EffectSettings.setPlayRequested(true);

                List<Music> musicList = new ArrayList<>(tracks);
                int realPosition = getPlayPosition(musicList, position);
                EffectSettings.playList(realPosition, musicList);
                launchPlayerDelayed();
            } else {
                playTrackAt(position);
            }
        }
    };

    /**
     * Opens the player screen 500 ms after a tap, but only when the auto-open setting is on and
     * the handler still exists; onDestroyView clears the handler's pending callbacks, so a launch
     * that was queued before the view died never fires.
     */
    private void launchPlayerDelayed() {
        if (viewSettings.isAutoOpenPlayer() && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fragment may detach during the delay, so the activity is checked
                        // again when the runnable runs.
                        if (getActivity() != null) {
                            Intent intent = new Intent(AlbumTrackFragment.this.getActivity(), PlayActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Called both when the view is created and when it is destroyed, so selection state never
     * carries over from or into another screen.
     */
    private void resetPlaybackState() {
        EffectSettings.setSelectMode(false);
        EffectSettings.clearSelected();
    }

    // In select mode a click toggles the item instead of playing it
    private void playTrackAt(int position) {
        // In select mode a tap only toggles that row, then reports the selectable total as
        // tracks.size() minus getExtraCount; for example, 12 entries with 2 extras gives 10, and a
        // null list gives 0.
        if (trackAdapter != null) {
            trackAdapter.toggleSelection(position);
            trackAdapter.updateSelectedCount(false, tracks == null ? 0 : tracks.size() - getExtraCount(tracks.size()));
        }
    }

    /**
     * The chosen option index is forwarded to AlbumDetailActivity.sortTracks; under any other host
     * the choice is ignored, and nothing is shown while the fragment is detached.
     */
    private void showSortOptions(View anchor) {
        if (getContext() != null) {
            SortOptionSheet sortOptionSheet = new SortOptionSheet(requireContext());
            sortOptionSheet.setContentLayout(R.layout.bottom_sheet_option_list);
            sortOptionSheet.bindHeader();
            sortOptionSheet.setSortListener(new SortOptionSheet.SortListener() {
                @Override
                public void onOptionSelected(int option) {
                    AppCompatActivity parent = (AppCompatActivity) getActivity();
                    if (parent instanceof AlbumDetailActivity) {
                        ((AlbumDetailActivity) parent).sortTracks(option);
                    }
                }
            });
            sortOptionSheet.setOptions(AppContext.getStringArray(R.array.track_sort_option), null);
            sortOptionSheet.showSheet();
        }
    }

    /**
     * Inflates against the list's parent so the header gets proper layout params, but does not
     * attach it; setupAdapter adds it to the adapter later.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.head_view_play_all, (ViewGroup) trackList.getParent(), false);
        trackCountView = header.findViewById(R.id.tv_track_count);

        TextView playAll = header.findViewById(R.id.tv_play_all);
        viewModeButton = header.findViewById(R.id.view_as);
        sortButton = header.findViewById(R.id.sort);
        selectButton = header.findViewById(R.id.select);

        playAll.setOnClickListener(v -> playAll(v));

        // Saved mode 0 shows the list icon and any other mode the grid icon; toggleViewMode flips
        // the icon with the same mapping.
        int mode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
        viewModeButton.setImageResource(mode == 0 ?
                R.drawable.ic_view_list : R.drawable.ic_view_grid);

        viewModeButton.setOnClickListener(v -> toggleViewMode(v));
        sortButton.setOnClickListener(v -> showSortMenu(v));
        selectButton.setOnClickListener(v -> enterSelectMode(v));
        return header;
    }

    /**
     * Stops before creating settings or loading when readArguments reports a bad album id.
     */
    private void initData() {
        if (readArguments()) return;
        viewSettings = new PlayerSettings(getActivity());
        loadTracks(true, false);
    }

    /**
     * Android 13 and later require an explicit export flag when registering at runtime, so the
     * call is chosen by SDK level.
     */
    private void registerReceivers() {
        trackReceiver = new TrackChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.online.android.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.online.detail_update_page");
        filter.addAction("musicplayer.online.album_track_artwork_item_notify");
        filter.addAction("musicplayer.online.android.intent.action.ui.detail_list_notifiy.action");
        filter.addAction("musicplayer.online.change_list_animation");
        filter.addAction("musicplayer.online.clean_list");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(trackReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(trackReceiver, filter);
        }
    }

    /**
     * Setting every animation duration to zero and turning off change animations makes
     * notifyItemChanged and full reloads redraw rows in place instead of fading them.
     */
    private void bindViews() {
        trackList = rootView.findViewById(R.id.recyclerView);
        trackList.getItemAnimator().setAddDuration(0);
        trackList.getItemAnimator().setChangeDuration(0);
        trackList.getItemAnimator().setMoveDuration(0);
        trackList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) trackList.getItemAnimator()).setSupportsChangeAnimations(false);
        loadingBar = rootView.findViewById(R.id.progressbar);
        titleBar = rootView.findViewById(R.id.defualt_title);
        backgroundView = rootView.findViewById(R.id.iv_bg);
        titleBar.setMutilIcon(false);
        titleBar.setMenuIcon(false);
        titleBar.setEqIcon(false);
        titleBar.setSearchIcon(false);
        titleBar.setNavigationIcons(true, true);
        titleBar.setPosition(7);
        titleBar.setUpToolbarGift(getActivity());
        // Needs trackList to be bound first, because the header is inflated against its parent.
        headerView = createHeaderView();
        emptyTipView = rootView.findViewById(R.id.song_empty_tip);
    }

    /**
     * Always starts from the first playable entry, mapped through getPlayPosition, and passes a
     * copy of tracks for the same reason as a single tap.
     */
    private void playAll(View view) {
        MultipleActivity.refreshActivity(requireActivity());
        if (EffectSettings.getPlayer() != null) {
            EffectSettings.getPlayer().setPlayMode(2);
        }

        List<Music> musicList = new ArrayList<>(tracks);
        EffectSettings.playList(getPlayPosition(musicList, 0), musicList);
    }

    /**
     * Reads the saved mode and asks the host to dispatch action 2 with the opposite value (0
     * becomes 1, anything else becomes 0); nothing happens under a host that is not
     * AlbumDetailActivity.
     */
    private void toggleViewMode(View view) {
        int mode = PlayerSettings.getInstance(AppContext.getContext()).getViewMode();
        AppCompatActivity parent = (AppCompatActivity) getActivity();
        if (parent instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) parent).dispatchAction(2, mode == 0 ? 1 : 0);
            viewModeButton.setImageResource(mode == 0 ?
                    R.drawable.ic_view_grid : R.drawable.ic_view_list);
        }
    }

    private void showSortMenu(View view) {
        showSortOptions(sortButton);
    }

    /**
     * Asks the host to enter select mode and resets its selection title to a count of 0.
     */
    private void enterSelectMode(View view) {
        AppCompatActivity parent = (AppCompatActivity) getActivity();
        if (parent instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) parent).dispatchAction(0, 0);
            ((AlbumDetailActivity) parent).updateSelectedTitle(false, 0);
        }
    }

    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.popup_menu) {
            showTrackMenu(view, position);
        }
    }

    /**
     * Always builds a new adapter over the shared tracks list: viewMode 1 uses item_default and
     * any other value uses the grid row layout.
     */
    private void setupAdapter(int viewMode) {
        trackAdapter = null;
        int layout = viewMode == 1 ? R.layout.item_default : R.layout.item_default_grid;
        trackAdapter = new TrackAdapter(layout, tracks, 1, 0L, viewMode, true, -1);

        if (BaseApplication.listAnimation > 0) {
            trackAdapter.openLoadAnimation(BaseApplication.listAnimation);
        }

        trackAdapter.isFirstOnly(false);
        trackAdapter.setHasStableIds(true);

        // A view can have only one parent, so the header is first detached from whatever adapter
        // container held it before; otherwise adding it to the new adapter would throw.
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }

        // The header is added only when there is at least one track, so an empty album shows just
        // the empty tip.
        if (trackAdapter.getHeaderLayoutCount() == 0 && tracks != null && tracks.size() > 0) {
            trackAdapter.addHeaderView(headerView);
        } else {
            trackAdapter.removeHeaderView(headerView);
        }
    }

    /**
     * Opens the per-song options for the tapped position; the icons array lines up one-to-one with
     * the track_item_option strings, so both must change together.
     */
    private void showTrackMenu(View anchor, int position) {
        SongOptionSheet songOptionSheet = new SongOptionSheet(requireActivity(), 0);
        songOptionSheet.initViews(R.layout.bottom_sheet_option_list);
        songOptionSheet.showSong(position, tracks);
        Integer[] icons = new Integer[]{
                R.drawable.home_ic_play_next,
                R.drawable.home_ic_enqueue,
                R.drawable.home_button09_add_to_list,
                R.drawable.library_more_icon04_edit_song,
                R.drawable.library_ic_album,
                R.drawable.home_button11_details,
                R.drawable.library_more_icon08_share,
                R.drawable.library_more_icon03_delete
        };

        songOptionSheet.setOptions(AppContext.getStringArray(R.array.track_item_option), icons);
        // Sheet results such as edits and deletes come back through this fragment's TrackCallback
        // methods.
        songOptionSheet.setTrackModifyCallback(this);
        songOptionSheet.showSheet();
    }

    /**
     * Builds an adapter only when none exists; callers force a rebuild by nulling trackAdapter
     * first, as TrackChangeReceiver does.
     */
    private void refreshAdapter() {
        if (trackAdapter == null) {
            setupAdapter(viewMode);
        }
        bindRecyclerView(viewMode);
    }

    /**
     * Returns true on failure; a missing bundle, or a missing key (which getLong returns as 0),
     * leaves albumId at 0 or below and shows an error toast.
     */
    private boolean readArguments() {
        if (getArguments() != null) {
            albumId = getArguments().getLong("album_id");
            albumTitle = getArguments().getString("album_title");
        }

        if (albumId <= 0) {
            AppContext.showToast(R.string.error);
            return true;
        }
        return false;
    }

    /**
     * Saves the new mode, then rebuilds and rebinds the adapter; if no data has loaded yet, it
     * starts a load instead.
     */
    private void changeViewMode(int viewMode) {
        if (tracks != null) {
            this.viewMode = viewMode;
            PlayerSettings.getInstance(getActivity()).setViewMode(this.viewMode);
            setupAdapter(this.viewMode);
            bindRecyclerView(this.viewMode);
        } else {
            loadTracks(true, false);
        }
    }

    /**
     * Each nth sort button maps to sortTracks(n - 1); for example, onThirdSortClick sends 2. The
     * casts sit inside try blocks, so a different or missing host only prints a stack trace.
     */
    private void setupTitleListener() {
        SelectTitleListener listener = new SelectTitleListener() {
            @Override
            public void onBackClick() {
                ComponentActivity activity = getActivity();
                if (activity != null) activity.onBackPressed();
            }

            @Override
            public void onThirdSortClick() {
                super.onThirdSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFirstSortClick() {
                super.onFirstSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFifthSortClick() {
                super.onFifthSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEighthSortClick() {
                super.onEighthSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFourthSortClick() {
                super.onFourthSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clears the adapter's selection first, then reports the size of EffectSettings'
            // selected list (0 when the list is null) to the host title.
            @Override
            public void onExitSelectClick() {
                super.onExitSelectClick();
                trackAdapter.resetSelection(false, 0L);
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof AlbumDetailActivity) {
                        ((AlbumDetailActivity) activity).updateSelectedTitle(false, EffectSettings.getSelectedList() == null ? 0 : EffectSettings.getSelectedList().size());
                    }
                }
            }

            @Override
            public void onSeventhSortClick() {
                super.onSeventhSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSixthSortClick() {
                super.onSixthSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSecondSortClick() {
                super.onSecondSortClick();
                try {
                    ((AlbumDetailActivity) getActivity()).sortTracks(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSecondActionClick() {
                super.onSecondActionClick();
                try {
                    ((AlbumDetailActivity) getActivity()).enterSelectMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFirstActionClick() {
                super.onFirstActionClick();
                try {
                    ((AlbumDetailActivity) getActivity()).exitSelectMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        titleBar.setTitleOnClickListener(listener);
    }

    /**
     * Fills the title bar with the album title read in readArguments; this runs after setupViews,
     * so the title is already set by then.
     */
    private void bindTitle() {
        titleBar.setTitleText(albumTitle);
        titleBar.setHomeIcon(false);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * A null result is treated like an empty one: the list is cleared or created, the count shows
     * (0) and the empty tip is shown.
     */
    private void onTracksLoaded(List tracks) {
        if (tracks != null) {
            // Keeps the existing list instance once there is one, so the adapter already bound to
            // it stays in step; the first load simply adopts the loaded list.
            if (this.tracks != null) {
                this.tracks.clear();
                this.tracks.addAll(tracks);
            } else {
                this.tracks = tracks;
            }
            refreshAdapter();
            if (trackCountView != null) {
                // The count excludes the extra entries, using the same formula as playTrackAt.
                trackCountView.setText("(" + (this.tracks.size() - getExtraCount(this.tracks.size())) + ")");
            }
            if (tracks.size() == 0) {
                setEmptyTipVisibility(View.VISIBLE);
            } else {
                setEmptyTipVisibility(View.GONE);
            }
        } else {
            if (this.tracks != null) {
                this.tracks.clear();
            } else {
                this.tracks = new ArrayList();
            }
            if (trackCountView != null) {
                trackCountView.setText("(" + this.tracks.size() + ")");
            }
            refreshAdapter();
            setEmptyTipVisibility(View.VISIBLE);
        }
    }

    private void setEmptyTipVisibility(int visibility) {
        if (emptyTipView != null) {
            emptyTipView.setVisibility(visibility);
        }
    }

    /**
     * Listeners and the callback are set again on every bind, because the adapter may be a new
     * instance. Mode 1 gets a LinearLayoutManager and any other value a two-span GridLayoutManager
     * with grid decoration.
     */
    private void bindRecyclerView(int viewMode) {
        if (trackList != null && trackAdapter != null) {
            trackAdapter.setOnItemClickListener(itemClickListener);
            trackAdapter.setOnItemChildClickListener(itemChildClickListener);
            trackAdapter.setTrackCallback(this);
            trackList.setAdapter(trackAdapter);
            if (viewMode == 1) {
                trackList.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                trackList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                setupGridDecoration(getActivity(), trackList, tracks);

                try {
                    int dn = trackList.getItemDecorationCount();
                    for (int i = 0; i < dn; i++) {
                        trackList.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * After the delete is applied, a broadcast tells other screens to refresh their song counts.
     */
    @Override
    public void onMusicDeleted(long id) {
        EffectSettings.deleteItem(getActivity(), id);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.main_refresh_number"));
        }
    }

    /**
     * While editing, the header's sort, view-mode and select buttons are hidden.
     */
    @Override
    public void onSelectModeChanged(boolean editable) {
        this.editMode = editable;
        setControlsVisible(editMode);
    }

    @Override
    public void onArtworkChanged(int position, long music, int albumId, String albumArt) {
        MusicUiUtils.chooseArtwork(this, music, 5, albumId, this);
    }

    /**
     * An animation id of 0 from AnimationBridge means no custom transition, so the default from
     * the superclass is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            int anim = AnimationBridge.getEnterAnimation();
            if (anim == 0) return super.onCreateAnimation(transit, enter, nextAnim);
            return AnimationUtils.loadAnimation(getActivity(), anim);
        } else {
            int anim = AnimationBridge.getExitAnimation();
            if (anim == 0) return super.onCreateAnimation(transit, enter, nextAnim);
            return AnimationUtils.loadAnimation(getActivity(), anim);
        }
    }

    /**
     * Order matters: bindViews sets up titleBar and trackList before the title listener and the
     * first load use them. LoadTracksTask delivers its result on the main thread only after this
     * method returns, so viewMode, which is read later here, is already set when the adapter is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.title_recyclerview, null);
        handler = new FragmentHandler(this);
        bindViews();
        setupTitleListener();
        setupViews();
        bindTitle();
        registerReceivers();
        viewMode = PlayerSettings.getInstance(getActivity()).getViewMode();
        resetPlaybackState();
        return rootView;
    }

    /**
     * Cancelling the task keeps onPostExecute from touching this fragment after it is destroyed,
     * because a cancelled task skips its result.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (trackReceiver != null) {
            getActivity().unregisterReceiver(trackReceiver);
        }
    }

    /**
     * Clears selection state, stops the receiver and the delayed player launch, and drops view
     * references so nothing uses views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetPlaybackState();
        if (trackReceiver != null) {
            getContext().unregisterReceiver(trackReceiver);
            trackReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (trackAdapter != null) {
            trackAdapter = null;
        }

        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }

        if (trackList != null) {
            trackList = null;
        }
    }

    /**
     * Passing true hides the three header buttons; INVISIBLE keeps their space, so the header
     * layout does not shift.
     */
    public void setControlsVisible(boolean visible) {
        sortButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        viewModeButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        selectButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setupViews() {
        initData();
    }

    /**
     * Ignored until both the adapter and the list exist, and when the requested mode is already
     * active.
     */
    public void updateViewMode(int viewMode) {
        if (trackAdapter == null || trackList == null) return;
        if (viewMode != this.viewMode) {
            changeViewMode(viewMode);
        }
    }

    /**
     * Reloads with reload set to true, which makes the task close the screen if the album has
     * become empty, then tells detail pages to refresh.
     */
    @Override
    public void onMusicUpdated(Music music) {
        EffectSettings.updateMusic(getActivity(), music);
        loadTracks(true, true);
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.online.detail_update_page"));
        }

        // The edited track is the one playing: refresh notification and widget
        if (music != null && EffectSettings.getCurrentMusic() != null) {
            if (music.getId() == EffectSettings.getCurrentMusic().getId()) {
                if (getActivity() != null) {
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.notify_notification"));
                    AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.update_widget"));
                }
            }
        }
    }

    /**
     * If a running task is replaced, its finishWhenEmpty flag is carried into the new one, so a
     * pending close-on-empty is not lost. For example, a running task with true followed by a call
     * with reload false gives a new task with true.
     */
    public void loadTracks(boolean showLoading, boolean reload) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            reload = reload || loadTask.finishWhenEmpty;
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTracksTask(this, showLoading, reload);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    /**
     * Releases banner ads before restoring the default artwork for the song.
     */
    @Override
    public void onArtworkRemoved(long music, int albumId) {
        BannerAdManager.getInstance().releaseAds();
        MusicUiUtils.restoreArtwork(getContext(), music, 5);
    }

    /**
     * On scoped storage the system throws RecoverableSecurityException for media this app does not
     * own; its action intent asks the user for consent. Request code 1001 must match the check in
     * onActivityResult.
     */
    @Override
    public void onRecoverableDelete(SecurityException e, final long[] ids) {
        if (e instanceof RecoverableSecurityException) {
            RecoverableSecurityException rse = (RecoverableSecurityException) e;
            try {
                pendingDeleteIds = ids;
                // Ask the user for permission to delete; the result arrives in onActivityResult
                startIntentSenderForResult(rse.getUserAction().getActionIntent().getIntentSender(),
                        1001, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException send) {
                send.printStackTrace();
            }
        }
    }

    @Override
    public void onArtworkReset(int position, long id, int albumId, String albumArt) {
        AdapterUtils.updateItem(trackAdapter, position, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK; only then is the delete retried with the ids stored
        // before the dialog.
        if (1001 == requestCode && resultCode == -1) {
            if (pendingDeleteIds != null) {
                MediaDeleter.delete(getContext(), pendingDeleteIds, this);
            }
        }
        // Every result, including the delete request, is also passed to MusicUiUtils, so its own
        // request codes are handled here as well.
        MusicUiUtils.handleActivityResult(getContext(), requestCode, resultCode, data);
    }

    /**
     * Artwork picks are forwarded to AlbumDetailActivity and ignored under any other host.
     */
    @Override
    public void onArtworkSelected(boolean isPlaying, long musicID, String albumArt, int position, int holderPosition) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AlbumDetailActivity) {
            ((AlbumDetailActivity) activity).notifyArtworkUpdate(albumArt, position, musicID, holderPosition);
        }
    }

    /**
     * The action checks are independent ifs, but an intent has one action, so at most one branch
     * runs for each broadcast.
     */
    private class TrackChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("musicplayer.online.playlist_detail_remove_notify")) {
                loadTracks(true, true);
            }

            if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.recent.fragment.action")) {
                loadTracks(true, true);
            }

            // Dropping the adapter makes the coming load build a fresh one instead of reusing the
            // old adapter.
            if (intent.getAction().equals("musicplayer.online.detail_update_page")) {
                trackAdapter = null;
                loadTracks(true, false);
            }

            if (intent.getAction().equals("musicplayer.online.album_track_artwork_item_notify")) {
                if (trackAdapter != null) {
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0) {
                        // The broadcast position counts songs only, so the header count is added
                        // to reach the right adapter row.
                        trackAdapter.notifyItemChanged(position + trackAdapter.getHeaderLayoutCount());
                    }
                }
            }

            if (intent.getAction().equals("musicplayer.online.android.intent.action.ui.detail_list_notifiy.action")) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            }

            if (intent.getAction().equals("musicplayer.online.change_list_animation")) {
                if (trackAdapter != null) {
                    // Animation 0 means none, so the adapter is rebuilt without a load animation;
                    // any other value is applied to the current adapter.
                    if (BaseApplication.listAnimation == 0) {
                        trackAdapter = null;
                        loadTracks(false, true);
                    } else {
                        trackAdapter.openLoadAnimation(BaseApplication.listAnimation);
                    }
                }
            }

            if (intent.getAction().equals("musicplayer.online.clean_list")) {
                if (trackAdapter != null) {
                    // Rebinds every row in place without reloading the data.
                    trackAdapter.notifyItemRangeChanged(0, trackAdapter.getData().size());
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a load in progress does not keep a closed
     * fragment in memory; each step checks that the fragment still exists.
     */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List> {

        private boolean showProgress;
        private WeakReference<AlbumTrackFragment> activityRef;
        private final boolean finishWhenEmpty;

        public LoadTracksTask(AlbumTrackFragment activity, boolean showProgress, boolean finishWhenEmpty) {
            this.showProgress = showProgress;
            this.activityRef = new WeakReference<AlbumTrackFragment>(activity);
            this.finishWhenEmpty = finishWhenEmpty;
        }

        @Override
        protected List doInBackground(Void... params) {
            List<Music> tracks = null;
            AlbumTrackFragment activity = activityRef.get();
            if (activity == null) {
                return tracks;
            }
            // Runs on the executor thread; albumId is read from the fragment, and the list passes
            // through its filterTracks before it is returned, and may be null.
            tracks = MusicUiUtils.getAlbumSongs(AppContext.getContext(), activity.albumId);
            activity.filterTracks(tracks);
            if (showProgress) {
                // When a progress bar is requested, the load takes at least an extra 500 ms so the
                // spinner does not just flash.
                SystemClock.sleep(500);
            }
            return tracks;
        }

        @Override
        protected void onPostExecute(List listdata) {
            super.onPostExecute(listdata);
            if (!isCancelled()) {
                AlbumTrackFragment activity = activityRef.get();
                if (activity != null) {
                    if (activity.loadingBar != null && showProgress) {
                        activity.loadingBar.setVisibility(View.GONE);
                    }
                    // The flag is set before the list is handed over, so code that checks
                    // isDataLoaded during onTracksLoaded already sees true.
                    activity.isDataLoaded = true;
                    activity.onTracksLoaded(listdata);
                    finishIfEmpty(listdata, activity);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlbumTrackFragment activity = activityRef.get();
            if (activity != null) {
                if (activity.loadingBar != null && showProgress) {
                    activity.loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only tasks started with reload set close the host, and only when the album came back
         * null or empty, for example after its last song was deleted.
         */
        private void finishIfEmpty(List listdata, AlbumTrackFragment activity) {
            if (finishWhenEmpty && (listdata == null || listdata.size() == 0)) {
                ComponentActivity host = activity.getActivity();
                if (host != null) {
                    host.onBackPressed();
                }
            }
        }
    }
}
