/*
 * Routes toolbar actions to whichever page the subclass reports as current, and runs bulk
 * operations on the track selection held statically by EffectSettings. dispatchPageAction is the
 * single router: actionType 0 changes selection, 1 stores a sort order through a per-page
 * MusicUiUtils setter and then reloads that page, and 2 passes a view mode through. The
 * onSelectOption, onSortOption, onFilterReset and onFilterSet methods are fixed entry points into
 * it. Deleting tracks asks the system for consent on Android 11 and later, and uses an in-app
 * confirmation dialog on earlier versions. Removing tracks from a playlist goes through a
 * MaterialDialog whose buttons lead to removeSelectedFromPlaylist or dismissRemoveDialog.
 */
package app.playlist;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.kit.MusicDeleteHelper;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.widget.DeepSelectTitle;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ToastUtil;

import d2.h_2;

import dialog.ConfirmDeleteDialog;

import ads.banner.EffectSettings;

import java.util.Arrays;
import java.util.List;

import musicplayer.online.R;

import playlist.PlaylistEditor;

public abstract class TrackListControls
        extends Fragment {

    /**
     * Set to true by openSelection before the selection is handed off; nothing in this class reads
     * or clears it, so subclasses decide when it is consumed.
     */
    protected boolean pendingRefresh = false;
    /**
     * Playlist that removals target, 0 until a subclass sets it; the value 1000 sends each removal
     * through PlaylistEditor instead of MusicUiUtils.
     */
    protected long playlistId = 0;

    /**
     * Positive-button handler of the removal dialog: it removes the selected ids from the
     * playlist, notifies listeners through a broadcast, and then leaves selection mode.
     */
    private void removeSelectedFromPlaylist(MaterialDialog dialog, DialogAction which) {

        PlaylistEditor ed = PlaylistEditor.getInstance(AppContext.getContext());

        // The ids are taken from the shared selection when the user confirms, not when the dialog
        // was opened, so changes to the selection in between are included.
        long[] ids = EffectSettings.toIdArray(EffectSettings.getSelectedMusic());

        for (int i = 0; i < ids.length; i++) {
            // playlist id 1000 is handled by PlaylistEditor
            if (playlistId == 1000) {
                ed.removeTrack(ids[i]);
            } else {
                MusicUiUtils.removeFromPlaylist(AppContext.getContext(), ids, playlistId);
            }
        }
        // setPackage limits delivery to receivers inside this app's own package, so other apps
        // never see the removal notice.
        AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.playlist_detail_remove_notify").setPackage(AppContext.getContext().getPackageName()));

        // Dispatches select action 0, which calls setSelectState(false, ...) on the current page's
        // adapter and so ends multi-select once the removal is done.
        onSelectOption(0);

    }

    /**
     * Negative-button handler: cancelling also clears the selection, so the user leaves
     * multi-select as well as the dialog.
     */
    private void dismissRemoveDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        onSelectOption(0);
    }

    /**
     * Refreshes the selection header. The text is always the "selected" string followed by the
     * selection size in brackets, and the boolean is true only when everything counts as selected.
     * Example: trackCount 10 with 10 selected and isAllSelected false gives true and "(10)"; with
     * 3 selected it gives false and "(3)". If the selection list is null, nothing is updated.
     */
    public void updateSelectionTitle(boolean isAllSelected, int trackCount) {
        if (EffectSettings.getSelectedMusic() != null) {
            if (isAllSelected) {
                if (EffectSettings.getSelectedMusic() != null && EffectSettings.getSelectedMusic().size() == 0) {
                    // The caller reports all selected, but the selection is empty (for example on
                    // an empty list), so the flag is forced to false with a count of 0.
                    getSelectionTitle().setTitleState(false, AppContext.getString(R.string.selected) + " (0)");

                } else {
                    getSelectionTitle().setTitleState(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedMusic().size() + ")");

                }
            } else {
                if (EffectSettings.getSelectedMusic() != null) {

                    // The caller did not claim all selected, so "all" is worked out by comparing
                    // the selection size with the number of tracks shown.
                    if (EffectSettings.getSelectedMusic().size() == trackCount) {
                        // Guard for zero tracks: 0 selected of 0 tracks would otherwise match and
                        // report the header as all selected.
                        if (trackCount == 0) {

                            getSelectionTitle().setTitleState(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedMusic().size() + ")");

                        } else {
                            getSelectionTitle().setTitleState(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedMusic().size() + ")");

                        }
                    } else {
                        getSelectionTitle().setTitleState(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedMusic().size() + ")");

                    }

                }
            }
        }
    }

    /**
     * Central router. The instanceof checks pick the page type, actionType picks select, sort or
     * view mode, and subAction picks the variant. When a sort subAction matches no branch, nothing
     * is stored, but the page is still reloaded with its current order. A fragment of an unlisted
     * type, or a null fragment, makes the whole call do nothing.
     */
    public void dispatchPageAction(int actionType, int subAction) {
        // Supplied by the subclass; every branch below acts on this fragment only.
        Fragment f = getCurrentFragment();

        if (f instanceof RecentTracksFragment) {
            RecentTracksFragment frag = (RecentTracksFragment) f;

            // On this page the sort action is accepted but does nothing: no order is stored and
            // nothing is reloaded.
            if (actionType == 0) { // select
                if (frag.adapter != null) {
                    // Here only 0 (clear) and 1 (select all) act; AlbumTrackFragment and
                    // AllSongsFragment instead treat any nonzero value as select all.
                    if (subAction == 0) {
                        frag.adapter.setSelectState(false, 0);
                    } else if (subAction == 1) {
                        frag.adapter.selectAll();
                    }
                }
            } else if (actionType == 1) { // sort
            } else if (actionType == 2) { // view mode
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof TrackListFragment) {
            TrackListFragment frag = (TrackListFragment) f;

            if (actionType == 0) { // select
                if (frag.adapter != null) {
                    if (subAction == 0) {
                        frag.adapter.setSelectState(false, 0);
                    } else if (subAction == 1) {
                        frag.adapter.selectAll();
                    }
                }
            } else if (actionType == 1) { // sort
                if (subAction == 0) {
                    // Track sort codes used by the track pages: 0 default order, 1 default
                    // descending, 2 album, 3 artist, 4 longest duration first, 5 newest year
                    // first.
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 2) {
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ALBUM);
                } else if (subAction == 3) {
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ARTIST);
                } else if (subAction == 4) {
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                }
                // The reload comes after the order is stored, so the page queries with the new
                // order.
                frag.loadTracks(false);
            } else if (actionType == 2) { // view mode
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof ArtistListFragment) {
            ArtistListFragment frag = (ArtistListFragment) f;

            // The artist list has no selection support, so select actions are ignored.
            if (actionType == 0) {
            } else if (actionType == 1) {
                // Only subActions 0, 1, 6 and 7 store an order here, and 6 and 7 both store number
                // of tracks descending; any other value just reloads.
                if (subAction == 0) {
                    MusicUiUtils.setArtistSortOrder(AppContext.getContext(), MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setArtistSortOrder(AppContext.getContext(), MediaStore.Audio.Artists.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 6) {
                    MusicUiUtils.setArtistSortOrder(AppContext.getContext(), MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
                } else if (subAction == 7) {
                    MusicUiUtils.setArtistSortOrder(AppContext.getContext(), MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC");
                }
                frag.loadArtists(false);
            } else if (actionType == 2) {
                frag.setViewModeFromOutside(subAction);
            }
        } else if (f instanceof AlbumListFragment) {
            AlbumListFragment frag = (AlbumListFragment) f;

            if (actionType == 0) {
            } else if (actionType == 1) {
                // Album codes follow the track numbering where the columns overlap (3 artist, 5
                // year, newest first), with 6 added for song count, most first.
                if (subAction == 0) {
                    MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.FIRST_YEAR + " DESC");
                } else if (subAction == 3) {
                    MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.ARTIST);
                } else if (subAction == 6) {
                    MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC");
                }

                frag.loadAlbums(false);
            } else if (actionType == 2) {
                frag.setLayoutType(subAction);
            }
        } else if (f instanceof GenresFragment) {
            GenresFragment frag = (GenresFragment) f;

            if (actionType == 0) {
            } else if (actionType == 1) {

                // Genres only offer the default order, ascending (0) or descending (1).
                if (subAction == 0) {
                    MusicUiUtils.setGenreSortOrder(AppContext.getContext(), MediaStore.Audio.Genres.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setGenreSortOrder(AppContext.getContext(), MediaStore.Audio.Genres.DEFAULT_SORT_ORDER + " DESC");
                }
                frag.loadGenres(false);

            } else if (actionType == 2) {
                frag.onViewModeChanged(subAction);
            }
        } else if (f instanceof FolderListFragment) {
            FolderListFragment frag = (FolderListFragment) f;

            // The folder page reacts only to view-mode changes; select and sort are ignored.
            if (actionType == 0) {
            } else if (actionType == 1) {
            } else if (actionType == 2) {
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof PlaylistFragment) {
            PlaylistFragment frag = (PlaylistFragment) f;

            if (actionType == 0) {
            } else if (actionType == 1) {

                if (subAction == 0) {
                    // Playlist order is stored as a plain "name" column string instead of a
                    // MediaStore constant.
                    MusicUiUtils.setPlaylistSortOrder(AppContext.getContext(), "name");
                } else if (subAction == 1) {
                    MusicUiUtils.setPlaylistSortOrder(AppContext.getContext(), "name DESC");
                }
                frag.loadPlaylists(false);

            } else if (actionType == 2) {
                frag.onViewModeChanged(subAction);
            }
        } else if (f instanceof AlbumTrackFragment) {
            AlbumTrackFragment frag = (AlbumTrackFragment) f;

            // Here any nonzero subAction selects all.
            if (actionType == 0) {
                if (frag.trackAdapter != null) {
                    if (subAction == 0) {
                        frag.trackAdapter.setSelectState(false, 0);
                    } else {
                        frag.trackAdapter.selectAll();
                    }
                }
            } else if (actionType == 1) {
                //sort
                if (subAction == 0) {
                    MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 4) {
                    MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                }
                // This page reloads through the two-argument loadTracks, with both flags false.
                frag.loadTracks(false, false);
            } else if (actionType == 2) {
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof AllSongsFragment) {
            AllSongsFragment frag = (AllSongsFragment) f;

            if (actionType == 0) {
                if (frag.adapter != null) {
                    if (subAction == 0) {
                        frag.adapter.setSelectState(false, 0);
                    } else {
                        frag.adapter.selectAll();
                    }
                }
            } else if (actionType == 1) {
                if (subAction == 0) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 2) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ALBUM);
                } else if (subAction == 3) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ARTIST);
                } else if (subAction == 4) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                }
                frag.loadTracks(false, false);
            } else if (actionType == 2) {
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof FragmentIds) {
            FragmentIds frag = (FragmentIds) f;

            if (actionType == 0) {
                // The adapter is only used if it is a TrackAdapter; clearing passes the adapter's
                // getCurrentId() instead of the 0 that other pages use.
                if (frag.adapter instanceof TrackAdapter) {
                    if (subAction == 0) {
                        TrackAdapter adapter = (TrackAdapter) frag.adapter;
                        adapter.setSelectState(false, adapter.getCurrentId());
                    } else
                        ((TrackAdapter) frag.adapter).selectAll();
                }
            } else if (actionType == 1) {
                // sort
                if (subAction == 0) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 2) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ALBUM);
                } else if (subAction == 3) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ARTIST);
                } else if (subAction == 4) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                }
                frag.loadTracks(false);
            } else if (actionType == 2) {
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof GenreFragment) {
            GenreFragment frag = (GenreFragment) f;

            if (actionType == 0) {
                // Same check as above, but the methods are called directly on frag.adapter without
                // a cast.
                if (frag.adapter instanceof TrackAdapter) {
                    if (subAction == 0) {
                        frag.adapter.setSelectState(false, frag.adapter.getCurrentId());
                    } else {
                        frag.adapter.selectAll();
                    }
                }
            } else if (actionType == 1) {
                if (subAction == 0) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                } else if (subAction == 1) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                } else if (subAction == 2) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ALBUM);
                } else if (subAction == 3) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ARTIST);
                } else if (subAction == 4) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                } else if (subAction == 5) {
                    MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                }
                frag.loadTracks(false, false);
            } else if (actionType == 2) {
                frag.updateViewMode(subAction);
            }
        } else if (f instanceof TrackListHost) {
            // A host page with a ViewPager does not act itself; the action goes to the child page
            // that is currently visible.
            TrackListHost frag = (TrackListHost) f;

            List<Fragment> fragments = frag.getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                // This assumes the child fragment list is in pager order; if the list is shorter
                // than getCurrentItem() + 1, get throws IndexOutOfBoundsException.
                Fragment current = fragments.get(frag.viewPager.getCurrentItem());
                if (current instanceof ArtistTracksFragment) {

                    ArtistTracksFragment f2 = (ArtistTracksFragment) current;

                    if (actionType == 0) {
                        if (f2.adapter instanceof TrackAdapter) {
                            if (subAction == 0) {
                                TrackAdapter adapter = (TrackAdapter) f2.adapter;
                                adapter.setSelectState(false, adapter.getCurrentId());
                            } else {
                                ((TrackAdapter) f2.adapter).selectAll();
                            }
                        }
                    } else if (actionType == 1) {

                        // Same codes as the track pages, except that 3 stores the default order
                        // instead of the artist order.
                        if (subAction == 0) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                        } else if (subAction == 1) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC");
                        } else if (subAction == 2) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.ALBUM);
                        } else if (subAction == 3) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                        } else if (subAction == 4) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.DURATION + " DESC");
                        } else if (subAction == 5) {
                            MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), MediaStore.Audio.Media.YEAR + " DESC");
                        }
                        f2.loadTracks(false, false);
                    } else if (actionType == 2) {
                        f2.onLayoutModeChanged(subAction);
                    }

                } else if (current instanceof ArtistAlbumsFragment) {
                    ArtistAlbumsFragment f3 = (ArtistAlbumsFragment) current;

                    if (actionType == 0) {
                    } else if (actionType == 1) {

                        // Artist albums use the album codes 0, 1, 5 and 6; 3 (artist) is not
                        // offered here.
                        if (subAction == 0) {
                            MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
                        } else if (subAction == 1) {
                            MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.DEFAULT_SORT_ORDER + " DESC");
                        } else if (subAction == 5) {
                            MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.FIRST_YEAR + " DESC");
                        } else if (subAction == 6) {
                            MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC");
                        }
                        f3.loadAlbums(false, false);
                    } else if (actionType == 2) {
                        f3.setLayoutType(subAction);
                    }
                }
            }
        }
    }

    /**
     * The page that dispatchPageAction targets; a subclass normally returns the fragment on
     * screen.
     */
    public abstract androidx.fragment.app.Fragment getCurrentFragment();

    /**
     * Header view that updateSelectionTitle writes the count and all-selected state into.
     */
    protected abstract DeepSelectTitle getSelectionTitle();

    /**
     * Select action: 0 leaves selection mode, and 1 selects all on pages that support it.
     */
    public void onSelectOption(int subAction) {
        dispatchPageAction(0, subAction);
    }

    /**
     * Sort action; see dispatchPageAction for which codes each page accepts.
     */
    public void onSortOption(int subAction) {
        dispatchPageAction(1, subAction);
    }

    /**
     * View-mode action with value 0.
     */
    public void onFilterReset() {
        dispatchPageAction(2, 0);
    }

    /**
     * View-mode action with value 1.
     */
    public void onFilterSet() {
        dispatchPageAction(2, 1);
    }

    /**
     * Selection mode ends only when EffectSettings.applyToSelected returns true; on false the
     * selection is kept so the user can try again.
     */
    protected void applySelection() {
        if (EffectSettings.applyToSelected(EffectSettings.getSelectedMusic())) {
            onSelectOption(0);
        }
    }

    /**
     * The flag is raised before the handoff, so any later check in a subclass already sees true.
     */
    protected void openSelection() {
        pendingRefresh = true;
        EffectSettings.openForSelected(requireActivity(), EffectSettings.getSelectedMusic());

    }

    /**
     * Deletes the selected tracks from the device. From API 30 (R) on it builds a MediaStore
     * delete request, which shows the system consent dialog, and the result goes back to the
     * activity under request code 1026. Below R it shows ConfirmDeleteDialog and deletes by id
     * through MusicUiUtils. An empty or null selection only shows a toast.
     */
    protected void deleteSelectedTracks() {
        if (EffectSettings.getSelectedMusic() != null && EffectSettings.getSelectedMusic().size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<Music> songs = EffectSettings.getSelectedMusic();
                Uri[] arrUri = new Uri[songs.size()];
                // The Uri array always has as many slots as the selection; a track whose Uri is
                // null leaves a null slot in it.
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getUri() != null) {
                        arrUri[i] = songs.get(i).getUri();
                    }
                }
                // If building or launching the request throws, the stack trace is printed and the
                // selection stays as it was, with no message to the user.
                try {
                    PendingIntent intent = MediaStore.createDeleteRequest(AppContext.getContext().getContentResolver(), Arrays.asList(arrUri));
                    requireActivity().startIntentSenderForResult(intent.getIntentSender(), 1026,
                            null, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Pre-R path: colors and strings are resolved from the fragment's context before
                // the dialog is built.
                int whiteColor = AppContext.getColor(R.color.white);
                ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(requireContext(), "", requireContext().getResources().getString(R.string.cancel), requireContext().getResources().getString(R.string.ok),
                        requireContext().getResources().getString(R.string.delete), requireContext().getResources().getString(R.string.delete_song_tips),
                        h_2.d(requireContext().getResources(), R.color.colorAccent, null), whiteColor, AppContext.getColor(R.color.popup_bg_color), false, true
                        , h_2.d(requireContext().getResources(), R.color.bottom_sheet_bg_color, null));
                dialog.x3(requireActivity().getSupportFragmentManager(), "request");
                dialog.setConfirmCallback(new ConfirmDeleteDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        dialog.j3();
                    }

                    @Override
                    public void onConfirm() {
                        // The selection is read again at confirm time, so the ids match what is
                        // selected when the user confirms.
                        List<Music> songs = EffectSettings.getSelectedMusic();
                        long[] deleteIds = new long[songs.size()];
                        for (int i = 0; i < songs.size(); i++) {
                            deleteIds[i] = songs.get(i).getId();
                        }

                        // Deletion is by numeric id on this path, not by Uri, and the fragment
                        // itself is passed to MusicUiUtils.deleteMusic.
                        MusicUiUtils.deleteMusic(TrackListControls.this, deleteIds, new MusicDeleteHelper.DeleteMusicListener() {
                            @Override
                            public void onSuccess(List musicIds) {
                                // On success EffectSettings is told which tracks are gone, and a
                                // refresh broadcast, limited to this package, goes to the main
                                // screen's listeners.
                                EffectSettings.onTracksDeleted(requireActivity(), EffectSettings.getSelectedMusic());
                                AppContext.getContext().sendBroadcast(new Intent("musicplayer.online.main_refresh_number").setPackage(AppContext.getContext().getPackageName()));
                                // Selection is cleared only if EffectSettings still reports
                                // selection mode, so a page that has already left it is not reset
                                // again.
                                if (EffectSettings.isSelectionMode()) {
                                    dispatchPageAction(0, 0);
                                }
                                dialog.j3();
                            }

                            // Progress is ignored, so the dialog shows no per-track progress.
                            @Override
                            public void onProgress(int currentPosition, int taskSize, long musicId) {

                            }

                            // Failure is ignored: the selection is kept, and the dialog is not
                            // closed from here.
                            @Override
                            public void onFailed() {

                            }
                        });
                    }

                    @Override
                    public void onNeutral() {
                    }
                });
            }
        } else {
            // Nothing selected: the user is told to select a track, and no dialog opens.
            ToastUtil.show(AppContext.getContext(), AppContext.getString(R.string.please_select_track));
        }
    }

    /**
     * Asks for confirmation before removing the selection from the current playlist; an empty or
     * null selection only shows a toast. The two lambdas send the dialog's button callbacks to
     * removeSelectedFromPlaylist and dismissRemoveDialog, and the message joins two strings with "
     * ?" at the end.
     */
    protected void confirmRemoveFromPlaylist() {
        if (EffectSettings.getSelectedMusic() != null && EffectSettings.getSelectedMusic().size() > 0) {

            new MaterialDialog.Builder(requireContext()).I(R.string.remove_song_tips).K
                    (AppContext.getColor(R.color.white)).f(getString(R.string.remove_song_tip) + " " + getString(R.string.mutil_remove_track) + " ?").b(AppContext.getColor(R.color.color_bbb))
                    .g(AppContext.getColor(R.color.white)).G(getString(R.string.remove))
                    .x(getString(R.string.cancel)).D(AppContext.getColor(R.color.colorAccent))
                    .u(AppContext.getColor(R.color.colorAccent)).C((dialog, which) -> removeSelectedFromPlaylist(dialog, which))
                    .B((dialog, which) -> dismissRemoveDialog(dialog, which)).H();
        } else {
            // Same guard as deleteSelectedTracks: no selection means a toast instead of a dialog.
            ToastUtil.show(AppContext.getContext(), AppContext.getString(R.string.please_select_track));
        }
    }

}
