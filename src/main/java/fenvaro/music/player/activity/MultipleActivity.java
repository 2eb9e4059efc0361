/*
 * Base activity for screens that host music list fragments: it sends select, sort and view-mode
 * commands to whichever fragment getCurrentFragment returns, and runs batch actions on the
 * selected tracks. The selection lives in EffectSettings, read through getSelectedList by delete,
 * remove, add to playlist and the title counter. Nearly every command ends in dispatchAction,
 * which checks the fragment's runtime type and calls that fragment's adapter, sort setter or
 * view-mode method. Subclasses supply the current fragment and the select title bar.
 * listenForSelection registers a receiver that stopListeningForSelection must later unregister.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.kit.MusicDeleteHelper;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepSelectTitle;

import ads.banner.EffectSettings;

import java.util.Arrays;
import java.util.List;

import musicplayer.online.R;

import oh.PlaylistEditor;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ToastUtil;

import r7.OnlineChecker;

import app.playlist.AlbumListFragment;
import app.playlist.AlbumTrackFragment;
import app.playlist.AllSongsFragment;
import app.playlist.ArtistAlbumsFragment;
import app.playlist.ArtistListFragment;
import app.playlist.ArtistTracksFragment;
import app.playlist.FolderListFragment;
import app.playlist.FragmentIds;
import app.playlist.GenreFragment;
import app.playlist.GenresFragment;
import app.playlist.PlaylistFragment;
import app.playlist.RecentTracksFragment;
import app.playlist.TrackListFragment;
import app.playlist.TrackListHost;



import yi.ConfirmDeleteDialog;

public abstract class MultipleActivity extends AnimationActivity {
    /**
     * Set by startAddToPlaylist and cleared by the selection receiver when the playlist fragment
     * action arrives, so only the first such broadcast after an add-to-playlist request resets the
     * list.
     */
    protected boolean hasPendingRequest = false;
    /**
     * Target playlist for removeSelectedTracks; the selection receiver sets it from the broadcast,
     * and it stays 0 unless the broadcast marks a playlist detail screen.
     */
    protected long playlistId = 0L;

    /**
     * Static entry point for code holding only an Activity reference; it clears the current
     * fragment's selection and does nothing for other activity types or when select mode is off.
     */
    public static void refreshActivity(Activity activity) {
        if (EffectSettings.isSelectMode() && activity instanceof MultipleActivity) {
            ((MultipleActivity) activity).dispatchAction(0, 0);
        }
    }

    protected void clearSelectionIfEmpty() {
        // The reset happens only when EffectSettings.checkSelection returns true for the selected
        // list; otherwise the selection and adapter are left unchanged.
        if (EffectSettings.checkSelection(EffectSettings.getSelectedList())) {
            refreshAdapter(0);
        }
    }

    protected void startAddToPlaylist() {
        // The flag is raised before the hand-off so that the broadcast arriving after the playlist
        // is chosen finds it set and refreshes the adapter.
        hasPendingRequest = true;
        EffectSettings.addToPlaylist(this, EffectSettings.getSelectedList());
    }

    /**
     * Deletes every selected track from the device, either through the system's delete request on
     * API 30+ or through the app's own confirm dialog on older versions; an empty or null
     * selection only shows a toast.
     */
    protected void deleteSelectedTracks() {
        if (EffectSettings.getSelectedList() != null && !EffectSettings.getSelectedList().isEmpty()) {
            // One online track is enough to cancel the whole batch: the toast is shown and nothing
            // is deleted, even if the other tracks are local.
            for (Object item : EffectSettings.getSelectedList()) {
                if (OnlineChecker.isOnline((Music) item)) {
                    Toast.makeText(this, R.string.net_music_can_not_delete, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // From API 30 the platform's MediaStore.createDeleteRequest shows the system consent
            // dialog, and the outcome comes back in onActivityResult under request code 1026, not
            // in this method.
            if (Build.VERSION.SDK_INT >= 30) {
                List<Music> list = EffectSettings.getSelectedList();
                // One slot per selected track, filled in list order from each track's URI string.
                Uri[] uris = new Uri[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // Only non-null URI strings are parsed, so Uri.parse is never handed null.
                    if (list.get(i).getUri() != null) {
                        uris[i] = Uri.parse(list.get(i).getUri());
                    }
                }
                // Any exception from building or launching the request is only printed; the
                // selection stays as it is and no file is removed.
                try {
                    PendingIntent intent = MediaStore.createDeleteRequest(getContentResolver(), Arrays.asList(uris));
                    startIntentSenderForResult(intent.getIntentSender(), 1026, null, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Older versions use ConfirmDeleteDialog with the app's colours; the white colour
                // is passed in as one of its colour arguments.
                int accentColor = AppContext.getColor(R.color.white);
                ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(MultipleActivity.this, "", getResources().getString(R.string.cancel), getResources().getString(R.string.ok),
                        getResources().getString(R.string.delete), getResources().getString(R.string.delete_song_tips), ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), accentColor, AppContext.getColor(R.color.popup_bg_color), false, true, ResourcesCompat.getColor(getResources(), R.color.bottom_sheet_bg_color, null));
                dialog.show(getSupportFragmentManager(), "request");
                // Only the positive and negative actions do anything; the neutral callback is
                // empty.
                dialog.setOnActionListener(new ConfirmDeleteDialog.OnActionListener() {
                    @Override
                    public void onPositive() {
                        // The ids are read when the user confirms, not when the dialog opened, so
                        // they reflect the selection at that moment.
                        final List<Music> list = EffectSettings.getSelectedList();
                        final long[] ids = new long[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            ids[i] = list.get(i).getId();
                        }
                        // Only onSuccess acts. Progress and failure callbacks are empty, so the
                        // dialog is dismissed only after a successful delete.
                        MusicUiUtils.deleteFiles(MultipleActivity.this, ids,
                                new MusicDeleteHelper.DeleteMusicListener() {
                                    @Override
                                    public void onProgress(int progress, int total, long file) {
                                    }

                                    @Override
                                    public void onFailed() {
                                    }

                                    @Override
                                    public void onSuccess(List musics) {
                                        // The order is: drop the deleted tracks from
                                        // EffectSettings, tell the main screen to recount, reset
                                        // the list's selection, then close the dialog.
                                        EffectSettings.removeDeleted(MultipleActivity.this, EffectSettings.getSelectedList());
                                        // setPackage limits the broadcast to this app, which
                                        // matches the not-exported receiver registered in
                                        // listenForSelection.
                                        AppContext.getApp().sendBroadcast(new Intent("musicplayer.online.main_refresh_number").setPackage(AppContext.getApp().getPackageName()));
                                        // The reset runs only if select mode is still on when the
                                        // delete finishes.
                                        if (EffectSettings.isSelectMode()) {
                                            dispatchAction(0, 0);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral() {

                    }
                });
            }
        } else {
            // Reached when the selected list is null or empty.
            ToastUtil.show(AppContext.getApp(), AppContext.getString(R.string.please_select_track));
        }
    }

    /**
     * Asks for confirmation before removing the selected tracks from the current playlist; the
     * files are not deleted. Confirming runs removeSelectedTracks and cancelling runs
     * onRemoveCancelled.
     */
    protected void confirmRemoveTracks() {
        // Same guard as deleteSelectedTracks: a null or empty selection only produces the toast
        // and no dialog.
        if (EffectSettings.getSelectedList() != null && EffectSettings.getSelectedList().size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.remove_song_tips)
                    .titleColor(AppContext.getColor(R.color.white))
                    .content(getString(R.string.remove_song_tip) + " " + getString(R.string.mutil_remove_track) + " ?")
                    .backgroundColor(AppContext.getColor(R.color.color_bbb))
                    .contentColor(AppContext.getColor(R.color.white))
                    .positiveText(getString(R.string.remove))
                    .negativeText(getString(R.string.cancel))
                    .positiveColor(AppContext.getColor(R.color.colorAccent))
                    .negativeColor(AppContext.getColor(R.color.colorAccent))
                    .onPositive(this::removeSelectedTracks)
                    .onNegative(this::onRemoveCancelled)
                    .show();
        } else {
            ToastUtil.show(AppContext.getApp(), AppContext.getString(R.string.please_select_track));
        }
    }

    /**
     * Removes the selected ids from the playlist in playlistId, notifies the playlist detail
     * screen, then resets the adapter selection.
     */
    private void removeSelectedTracks(MaterialDialog dialog, DialogAction which) {
        PlaylistEditor editor = PlaylistEditor.getInstance(this);
        // The ids are taken from EffectSettings at confirmation time, in selection order.
        long[] ids = EffectSettings.getIds(EffectSettings.getSelectedList());
        for (long id : ids) {
            // When playlistId equals 1000 each id goes to PlaylistEditor.remove; any other value
            // removes through MusicUiUtils.removeFromPlaylist with the id array and playlistId.
            if (playlistId == 1000L) {
                editor.remove(id);
            } else {
                MusicUiUtils.removeFromPlaylist(this, ids, playlistId);
            }
        }
        // The broadcast goes out even when the id array is empty.
        sendBroadcast(new Intent("musicplayer.online.playlist_detail_remove_notify").setPackage(AppContext.getApp().getPackageName()));
        // Param 0 resets the selection, so a finished remove also clears the checked rows.
        refreshAdapter(0);
    }

    /**
     * Cancelling the dialog also clears the selection, just as a completed removal does.
     */
    private void onRemoveCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        refreshAdapter(0);
    }

    /**
     * For lists with selection, type 0 resets the selection and type 1 selects all. Album track,
     * all songs, the FragmentIds and genre track lists, and artist tracks select all for any
     * non-zero type. Recent tracks and both track list fragments react only to 0 and 1.
     */
    public void refreshAdapter(int type) {
        dispatchAction(0, type);
    }

    /**
     * The meaning of sortMode depends on the fragment. In the track lists 0 is title, 1 is title
     * descending, 2 is album, 3 is artist, 4 is duration descending and 5 is year descending, so
     * sortTracks(4) on all songs stores "duration DESC" and reloads.
     */
    public void sortTracks(int sortMode) {
        dispatchAction(1, sortMode);
    }

    /**
     * Passes 0 as the view-mode value. AllSongsFragment hands it to setEmptyTipVisibility instead
     * of a view-mode method.
     */
    public void exitSelectMode() {
        dispatchAction(2, 0);
    }

    /**
     * Passes 1 as the view-mode value through the same path as exitSelectMode.
     */
    public void enterSelectMode() {
        dispatchAction(2, 1);
    }

    /**
     * Every routing decision in dispatchAction depends on the runtime type of this fragment; a
     * null or unknown fragment matches no branch, and the command is dropped.
     */
    public abstract Fragment getCurrentFragment();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1026 is the request code used by the API 30+ delete request in deleteSelectedTracks.
        if (1026 == requestCode) {
            // A cancelled or refused system dialog leaves the selection and the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                EffectSettings.removeDeleted(this, EffectSettings.getSelectedList());
                sendBroadcast(new Intent("musicplayer.online.main_refresh_number").setPackage(AppContext.getApp().getPackageName()));
                if (EffectSettings.isSelectMode()) {
                    dispatchAction(0, 0);
                }
            }
        } else if (1005 == requestCode) {
            // For 1005 the deleted tracks are dropped and the count refresh is sent, but the
            // adapter selection is not reset.
            if (resultCode == Activity.RESULT_OK) {
                EffectSettings.removeDeleted(this, EffectSettings.getSelectedList());
                sendBroadcast(new Intent("musicplayer.online.main_refresh_number").setPackage(AppContext.getApp().getPackageName()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the "selected (n)" label, where n is always the size of the selected list, and
     * decides the flag passed to update. With selectAll true the flag is true unless the list is
     * empty. Otherwise it is true only when the list size equals count and count is above zero: 10
     * of 10 gives true with "(10)", 3 of 10 gives false with "(3)", and 0 of 0 gives false.
     */
    public void updateSelectedTitle(boolean selectAll, int count) {
        if (EffectSettings.getSelectedList() != null) {
            // Called before any getSelectTitle use so that the subclass can create or bind the
            // title bar first.
            prepareSelectTitle();
            if (selectAll) {
                if (EffectSettings.getSelectedList() != null && EffectSettings.getSelectedList().size() == 0) {
                    getSelectTitle().update(false, AppContext.getString(R.string.selected) + " (0)");
                } else {
                    getSelectTitle().update(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
                }
            } else {
                if (EffectSettings.getSelectedList() != null) {
                    // count is the size of the shown list, taken from the "listSize" extra in the
                    // selection receiver.
                    if (EffectSettings.getSelectedList().size() == count) {
                        if (count == 0) {
                            getSelectTitle().update(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
                        } else {
                            getSelectTitle().update(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
                        }
                    } else {
                        getSelectTitle().update(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
                    }
                }
            }
        }
    }

    // ----- the detail screens written for this build (album, artist, listen time) -----
    private BroadcastReceiver selectReceiver;

    /** Shows the select bar and its count from the lists' select broadcasts, as the other list screens do. */
    protected void listenForSelection() {
        // The receiver handles three actions: the UI action shows or hides the select bar, the num
        // action updates the count, and the playlist fragment action finishes a pending
        // add-to-playlist.
        selectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("musicplayer.online.select_track_to_updata_ui".equals(action)) {
                    // Without the playlist detail flag playlistId goes back to 0, so a later
                    // remove does not target a playlist from an earlier screen.
                    boolean playlistDetail = intent.getBooleanExtra("isPlaylistDetail", false);
                    playlistId = playlistDetail ? intent.getLongExtra("currentPlaylistId", 0) : 0;
                    prepareSelectTitle();
                    // The playlistDetail flag is passed to setSelectState along with the extra
                    // that shows or hides the title bar.
                    getSelectTitle().setSelectState(intent.getBooleanExtra("disPlaySelectTitle", false), playlistDetail);
                } else if ("musicplayer.online.select_track_to_updata_num".equals(action)) {
                    // The extras map straight onto updateSelectedTitle's parameters; a missing
                    // extra reads as false or 0.
                    updateSelectedTitle(intent.getBooleanExtra("isClickTitleToSelectAll", false), intent.getIntExtra("listSize", 0));
                } else if (hasPendingRequest) {
                    // Any action other than the first two lands here, and the filter admits only
                    // the playlist fragment action. The reset happens only while an
                    // add-to-playlist request is pending, and the flag is cleared afterwards.
                    refreshAdapter(0);
                    hasPendingRequest = false;
                }
            }
        };
        // Every action checked in onReceive is added to this filter; an action left out here would
        // never reach the receiver.
        IntentFilter filter = new IntentFilter("musicplayer.online.select_track_to_updata_ui");
        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        // The flag-taking overload is available from API 33; RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app, such as the setPackage broadcasts sent here.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(selectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(selectReceiver, filter);
    }

    protected void stopListeningForSelection() {
        // The null check makes a second call, or a call without a prior listenForSelection,
        // harmless; clearing the field lets a later listenForSelection register again.
        if (selectReceiver != null) unregisterReceiver(selectReceiver);
        selectReceiver = null;
    }

    /** The select bar's buttons: back, select all, clear, add to a playlist, remove and delete. */
    protected SelectTitleListener selectBarListener() {
        return new SelectTitleListener() {
            @Override
            public void onBackClick() {
                // Back only resets the adapter selection; it does not call exitSelectMode, so the
                // view-mode action is not sent.
                refreshAdapter(0);
            }

            @Override
            public void onSelectAllClick() {
                refreshAdapter(1);
            }

            @Override
            public void onClearClick() {
                // Clear goes through clearSelectionIfEmpty, so it resets only when
                // EffectSettings.checkSelection returns true.
                clearSelectionIfEmpty();
            }

            @Override
            public void onAddToPlaylistClick() {
                startAddToPlaylist();
            }

            @Override
            public void onRemoveClick() {
                confirmRemoveTracks();
            }

            @Override
            public void onDeleteClick() {
                deleteSelectedTracks();
            }
        };
    }
    // ----- end of the detail screens -----

    protected abstract DeepSelectTitle getSelectTitle();

    /**
     * Called before each getSelectTitle use in this class, so getSelectTitle can rely on it having
     * run.
     */
    protected abstract void prepareSelectTitle();

    // action 0 updates the adapter selection, 1 changes the sort order, 2 changes the view mode
    public void dispatchAction(int action, int param) {
        // The instanceof checks run in order and the first match wins. A fragment type that
        // extends a class tested earlier is handled by that earlier branch.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof RecentTracksFragment) {
            RecentTracksFragment f = (RecentTracksFragment) fragment;
            switch (action) {
                case 0:
                    if (f.adapter != null) {
                        if (param == 0) {
                            f.adapter.resetSelection(false, 0);
                        } else if (param == 1) {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                // Recent tracks have no sort order here; the command is ignored and nothing
                // reloads.
                case 1:
                    break;
                case 2:
                    f.updateViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof app.ui.fragment.TrackListFragment) {
            // The fully qualified name refers to a different class from the imported
            // app.playlist.TrackListFragment handled in the next branch.
            app.ui.fragment.TrackListFragment f = (app.ui.fragment.TrackListFragment) fragment;
            switch (action) {
                case 0:
                    if (f.adapter != null) {
                        if (param == 0) {
                            f.adapter.resetSelection(false, 0);
                        } else if (param == 1) {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    f.setLayout(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof TrackListFragment) {
            TrackListFragment f = (TrackListFragment) fragment;
            switch (action) {
                case 0:
                    if (f.adapter != null) {
                        if (param == 0) {
                            f.adapter.resetSelection(false, 0);
                        } else if (param == 1) {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    // Codes outside 0 to 5 keep the stored order, but the list still reloads
                    // below.
                    if (param == 0) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                    } else if (param == 2) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.ALBUM);
                    } else if (param == 3) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.ARTIST);
                    } else if (param == 4) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setTrackListSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                    }
                    // Reloads with the order just stored through MusicUiUtils; the false argument
                    // is passed through as given.
                    f.loadTracks(false);
                    break;
                case 2:
                    f.updateViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof ArtistListFragment) {
            ArtistListFragment f = (ArtistListFragment) fragment;
            switch (action) {
                case 0:
                    // The artist list has no selection, so action 0 does nothing.
                    break;
                case 1:
                    // Artist codes: 0 and 1 sort by name key ascending and descending, and both 6
                    // and 7 store track count descending; other codes reload with the stored
                    // order.
                    if (param == 0) {
                        MusicUiUtils.setArtistSortOrder(this, MediaStore.Audio.Artists.ARTIST_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setArtistSortOrder(this, MediaStore.Audio.Artists.ARTIST_KEY + " DESC");
                    } else if (param == 6) {
                        MusicUiUtils.setArtistSortOrder(this, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
                    } else if (param == 7) {
                        MusicUiUtils.setArtistSortOrder(this, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
                    }
                    f.loadArtists(false);
                    break;
                case 2:
                    f.setViewModeFromOutside(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof AlbumListFragment) {
            AlbumListFragment f = (AlbumListFragment) fragment;
            switch (action) {
                case 0:
                    break;
                case 1:
                    // Album codes: 0 and 1 sort by album key, 3 by artist, 5 by first year
                    // descending and 6 by song count descending.
                    if (param == 0) {
                        MusicUiUtils.setAlbumSortOrder(this, MediaStore.Audio.Albums.ALBUM_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setAlbumSortOrder(this, MediaStore.Audio.Albums.ALBUM_KEY + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setAlbumSortOrder(this, MediaStore.Audio.Albums.FIRST_YEAR + " DESC");
                    } else if (param == 3) {
                        MusicUiUtils.setAlbumSortOrder(this, MediaStore.Audio.Albums.ARTIST);
                    } else if (param == 6) {
                        MusicUiUtils.setAlbumSortOrder(this, MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC");
                    }
                    f.loadAlbums(false);
                    break;
                case 2:
                    f.setLayoutType(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof GenresFragment) {
            GenresFragment f = (GenresFragment) fragment;
            switch (action) {
                case 0:
                    break;
                case 1:
                    // Genres accept only name ascending (0) and descending (1).
                    if (param == 0) {
                        MusicUiUtils.setGenreSortOrder(this, MediaStore.Audio.Genres.NAME);
                    } else if (param == 1) {
                        MusicUiUtils.setGenreSortOrder(this, MediaStore.Audio.Genres.NAME + " DESC");
                    }
                    f.loadGenres(false);
                    break;
                case 2:
                    f.onViewModeChanged(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof FolderListFragment) {
            FolderListFragment f = (FolderListFragment) fragment;
            switch (action) {
                case 0:
                    break;
                // Folders take only view-mode commands; select and sort are ignored.
                case 1:
                    break;
                case 2:
                    f.updateViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof PlaylistFragment) {
            PlaylistFragment f = (PlaylistFragment) fragment;
            switch (action) {
                case 0:
                    break;
                case 1:
                    // Playlists sort only by name, ascending for 0 and descending for 1, and then
                    // reload.
                    if (param == 0) {
                        MusicUiUtils.setPlaylistSortOrder(this, MediaStore.Audio.Playlists.NAME);
                    } else if (param == 1) {
                        MusicUiUtils.setPlaylistSortOrder(this, MediaStore.Audio.Playlists.NAME + " DESC");
                    }
                    f.loadPlaylists(false);
                    break;
                case 2:
                    f.onViewModeChanged(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof AlbumTrackFragment) {
            AlbumTrackFragment f = (AlbumTrackFragment) fragment;
            switch (action) {
                case 0:
                    // The album track list keeps its adapter in trackAdapter rather than adapter.
                    if (f.trackAdapter != null) {
                        if (param == 0) {
                            f.trackAdapter.resetSelection(false, 0);
                        } else {
                            f.trackAdapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    // Album tracks have no album (2) or artist (3) order; those codes reload with
                    // the stored order.
                    if (param == 0) {
                        MusicUiUtils.setAlbumTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setAlbumTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                    } else if (param == 4) {
                        MusicUiUtils.setAlbumTrackSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setAlbumTrackSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                    }
                    f.loadTracks(false, false);
                    break;
                case 2:
                    f.updateViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof AllSongsFragment) {
            AllSongsFragment f = (AllSongsFragment) fragment;
            switch (action) {
                case 0:
                    if (f.adapter != null) {
                        if (param == 0) {
                            f.adapter.resetSelection(false, 0);
                        } else {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    if (param == 0) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                    } else if (param == 2) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.ALBUM);
                    } else if (param == 3) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.ARTIST);
                    } else if (param == 4) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setAllSongsSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                    }
                    f.loadTracks(false, false);
                    break;
                case 2:
                    // For this fragment, action 2 passes its value to setEmptyTipVisibility, so
                    // enterSelectMode and exitSelectMode control the empty tip here.
                    f.setEmptyTipVisibility(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof FragmentIds) {
            FragmentIds f = (FragmentIds) fragment;
            switch (action) {
                case 0:
                    if (f.adapter instanceof TrackAdapter) {
                        // Like the other lists, param 0 leaves select mode; it passes the
                        // adapter's current selected id back in.
                        if (param == 0) {
                            // Unlike the lists that reset with 0, this one passes the adapter's
                            // current id back into resetSelection.
                            TrackAdapter trackAdapter = f.adapter;
                            trackAdapter.resetSelection(
                                    false, trackAdapter.getCurrentId());
                        } else {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    // Same six sort codes as the track list, stored with the FragmentIds-specific
                    // setter.
                    if (param == 0) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                    } else if (param == 2) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.ALBUM);
                    } else if (param == 3) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.ARTIST);
                    } else if (param == 4) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setFragmentIdsSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                    }
                    f.loadTracks(false);
                    break;
                case 2:
                    f.setViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof GenreFragment) {
            GenreFragment f = (GenreFragment) fragment;
            switch (action) {
                case 0:
                    // Same reset as the FragmentIds branch: the adapter's current id is passed
                    // back into resetSelection.
                    if (f.adapter instanceof TrackAdapter) {
                        if (param == 0) {
                            f.adapter.resetSelection(
                                    false, f.adapter.getCurrentId());
                        } else {
                            f.adapter.selectAll();
                        }
                    }
                    break;
                case 1:
                    if (param == 0) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                    } else if (param == 1) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                    } else if (param == 2) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.ALBUM);
                    } else if (param == 3) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.ARTIST);
                    } else if (param == 4) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                    } else if (param == 5) {
                        MusicUiUtils.setGenreTrackSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                    }
                    f.loadTracks(false, false);
                    break;
                case 2:
                    f.updateViewMode(param);
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof TrackListHost) {
            TrackListHost f = (TrackListHost) fragment;
            // This host holds pages of child fragments, so the command goes to whichever page the
            // pager shows.
            List<Fragment> list = f.getChildFragmentManager().getFragments();
            if (list != null && list.size() > 0) {
                // The pager's current item is used as an index into the child manager's fragment
                // list, so the page is found by its position in that list.
                Fragment ff = list.get(f.viewPager.getCurrentItem());
                if (ff instanceof ArtistTracksFragment) {
                    ArtistTracksFragment ai = (ArtistTracksFragment) ff;
                    switch (action) {
                        case 0:
                            if (ai.adapter instanceof TrackAdapter) {
                                if (param == 0) {
                                    ai.adapter.resetSelection(
                                            false, ai.adapter.getCurrentId());
                                } else {
                                    ai.adapter.selectAll();
                                }
                            }
                            break;
                        case 1:
                            // The artist track sort codes follow the track list table; code 3
                            // stores TITLE_KEY.
                            if (param == 0) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                            } else if (param == 1) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                            } else if (param == 2) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.ALBUM);
                            } else if (param == 3) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.TITLE_KEY);
                            } else if (param == 4) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.DURATION + " DESC");
                            } else if (param == 5) {
                                MusicUiUtils.setArtistTrackSortOrder(this, MediaStore.Audio.Media.YEAR + " DESC");
                            }
                            ai.loadTracks(false, false);
                            break;
                        case 2:
                            ai.onLayoutModeChanged(param);
                            break;
                        default:
                            break;
                    }
                } else if (ff instanceof ArtistAlbumsFragment) {
                    ArtistAlbumsFragment ai = (ArtistAlbumsFragment) ff;
                    switch (action) {
                        // Artist albums have no selection; only sort and layout commands apply,
                        // and their sort codes match the album list without artist.
                        case 0:
                            break;
                        case 1:
                            if (param == 0) {
                                MusicUiUtils.setArtistAlbumSortOrder(this, MediaStore.Audio.Albums.ALBUM_KEY);
                            } else if (param == 1) {
                                MusicUiUtils.setArtistAlbumSortOrder(this, MediaStore.Audio.Albums.ALBUM_KEY + " DESC");
                            } else if (param == 5) {
                                MusicUiUtils.setArtistAlbumSortOrder(this, MediaStore.Audio.Albums.FIRST_YEAR + " DESC");
                            } else if (param == 6) {
                                MusicUiUtils.setArtistAlbumSortOrder(this, MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC");
                            }
                            ai.loadAlbums(false, false);
                            break;
                        case 2:
                            ai.setLayoutType(param);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
