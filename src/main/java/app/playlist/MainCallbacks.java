/*
 * Abstract Fragment base that turns menu choices into actions on whichever list page is showing,
 * and runs bulk operations on the shared track selection. The selection lives in static
 * EffectSettings (getSelectedList, isSelectMode), so these methods all read the same list rather
 * than keeping their own copy. dispatchMenuAction is the central router: it asks the subclass for
 * the current fragment and page type, then for category 0 clears or selects all, for 1 stores a
 * sort key through MusicUiUtils and reloads, and for 2 switches layout. performAction, applySort,
 * applyDefaultLayout and applyAltLayout are thin wrappers over it. The delete and remove flows
 * finish by calling category 0 option 0 to leave the selection state.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.kit.MusicDeleteHelper;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.widget.DeepSelectTitle;

import androidx.core.content.res.ResourcesCompat;

import ads.banner.EffectSettings;

import java.util.Arrays;
import java.util.List;

import musicplayer.online.R;

import oh.PlaylistEditor;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.ToastUtil;

import yi.ConfirmDeleteDialog;

/**
 * Subclasses must supply the four abstract hooks (current fragment, page type, title view and
 * selection-state refresh) that the routing and title logic below depend on.
 */
public abstract class MainCallbacks extends Fragment {

   /**
    * Raised by addSelectedToPlaylist when the selection is handed to the add-to-playlist flow;
    * nothing in this class lowers it again.
    */
   protected boolean addPending = false;
   /**
    * Playlist whose tracks are being edited; removeSelectedFromPlaylist reads it, and the value
    * 1000L sends removals to PlaylistEditor instead of MusicUiUtils.removeFromPlaylist. Starts at
    * 0 until a subclass sets it.
    */
   protected long playlistId = 0L;

   /**
    * Does nothing while the selected list is null; otherwise it refreshes selection state first,
    * then writes "Selected (n)" with a flag. In deep-select mode the flag is true whenever n is
    * non-zero; otherwise it is true only when n equals locationId and locationId is non-zero.
    */
   public void updateSelectionTitle(boolean isDeepSelect, int locationId) {
      if (EffectSettings.getSelectedList() != null) {
         this.updateSelectionState();
         if (isDeepSelect) {
            // Deep select: an empty selection gives false with "(0)", and any other count gives
            // true with that count.
            if (EffectSettings.getSelectedList() != null && EffectSettings.getSelectedList().size() == 0) {
               this.getTitleView().updateTitle(false, AppContext.getString(R.string.selected) + " (0)");
            } else {
               this.getTitleView().updateTitle(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
            }
         } else if (EffectSettings.getSelectedList() != null) {
            // Example: locationId 5 with 5 selected gives updateTitle(true, "... (5)"); with 3
            // selected, or with locationId 0 and nothing selected, the flag is false.
            if (EffectSettings.getSelectedList().size() == locationId) {
               if (locationId == 0) {
                  this.getTitleView().updateTitle(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
               } else {
                  this.getTitleView().updateTitle(true, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
               }
            } else {
               this.getTitleView().updateTitle(false, AppContext.getString(R.string.selected) + " (" + EffectSettings.getSelectedList().size() + ")");
            }
         }

      }
   }

   /**
    * Its runtime type decides which branch of dispatchMenuAction runs, so a new page type needs
    * its own instanceof branch there.
    */
   public abstract Fragment getCurrentFragment();

   // category 0: selection, 1: sort order, 2: view mode
   public void dispatchMenuAction(int category, int option) {
      // Branches are tried top to bottom and the first match wins. Only the first two also check
      // the page type; the rest match on class alone. Categories or options with no matching case
      // fall through and do nothing, except in sort branches, where the reload still runs.
      int currentPageType = this.getCurrentPageType();
      Fragment currentFragment = this.getCurrentFragment();
      // Recent tracks need page type 6 as well as the class. Sorting (category 1) is left empty
      // here, so this page keeps its own order.
      if (currentPageType == 6 && currentFragment instanceof RecentTracksFragment) {
         RecentTracksFragment recentTracksFragment = (RecentTracksFragment)currentFragment;
         if (category == 0) {
            // The adapter can still be null before the list is built, so selection commands are
            // ignored then. Only options 0 (clear with resetSelection(false, 0L)) and 1 (select
            // all) act here.
            if (recentTracksFragment.adapter != null) {
               if (option == 0) {
                  recentTracksFragment.adapter.resetSelection(false, 0L);
               } else if (option == 1) {
                  recentTracksFragment.adapter.selectAll();
               }
            }
         } else if (category == 1) {
         } else if (category == 2) {
            recentTracksFragment.updateViewMode(option);
         }
      } else if (currentPageType == 0 && currentFragment instanceof TrackListFragment) {
         TrackListFragment allSongsFragment = (TrackListFragment)currentFragment;
         if (category == 0) {
            if (allSongsFragment.adapter != null) {
               if (option == 0) {
                  allSongsFragment.adapter.resetSelection(false, 0L);
               } else if (option == 1) {
                  allSongsFragment.adapter.selectAll();
               }
            }
         } else if (category == 1) {
            // Option to stored order: 0 title ascending, 1 title descending, 2 album, 3 artist, 4
            // duration descending, 5 year descending. Any other option keeps the previously stored
            // order.
            if (option == 0) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "title_key");
            } else if (option == 1) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "title_key DESC");
            } else if (option == 2) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "album");
            } else if (option == 3) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "artist");
            } else if (option == 4) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "duration DESC");
            } else if (option == 5) {
               MusicUiUtils.setTrackListSortOrder(AppContext.getContext(), "year DESC");
            }

            // Reload after the order is stored so the new order takes effect; it runs even when no
            // option matched.
            allSongsFragment.loadTracks(false);
         } else if (category == 2) {
            allSongsFragment.updateViewMode(option);
         }
      } else if (currentFragment instanceof ArtistListFragment) {
         ArtistListFragment artistListFragment = (ArtistListFragment)currentFragment;
         if (category == 0) {
         } else if (category == 1) {
            // Only options 0, 1, 6 and 7 store an artist order; others leave the saved one and
            // just reload.
            if (option == 0) {
               MusicUiUtils.setArtistSortOrder(AppContext.getContext(), "artist_key");
            } else if (option == 1) {
               MusicUiUtils.setArtistSortOrder(AppContext.getContext(), "artist_key DESC");
            } else if (option == 6) {
               MusicUiUtils.setArtistSortOrder(AppContext.getContext(), "number_of_tracks DESC");
            } else if (option == 7) {
               MusicUiUtils.setArtistSortOrder(AppContext.getContext(), "number_of_tracks DESC");
            }

            artistListFragment.loadArtists(false);
         } else if (category == 2) {
            artistListFragment.setViewModeFromOutside(option);
         }
      } else if (currentFragment instanceof AlbumListFragment) {
         AlbumListFragment albumListFragment = (AlbumListFragment)currentFragment;
         if (category == 0) {
         } else if (category == 1) {
            // Album sorting accepts options 0, 1, 3, 5 and 6. The branches are not in numeric
            // order, but each option is distinct, so order does not change the result.
            if (option == 0) {
               MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), "album_key");
            } else if (option == 1) {
               MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), "album_key DESC");
            } else if (option == 5) {
               MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), "minyear DESC");
            } else if (option == 3) {
               MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), "artist");
            } else if (option == 6) {
               MusicUiUtils.setAlbumSortOrder(AppContext.getContext(), "numsongs DESC");
            }

            albumListFragment.loadAlbums(false);
         } else if (category == 2) {
            albumListFragment.setLayoutType(option);
         }
      } else if (currentFragment instanceof GenresFragment) {
         GenresFragment genreListFragment = (GenresFragment)currentFragment;
         if (category == 0) {
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setGenreSortOrder(AppContext.getContext(), "name");
            } else if (option == 1) {
               MusicUiUtils.setGenreSortOrder(AppContext.getContext(), "name DESC");
            }

            genreListFragment.loadGenres(false);
         } else if (category == 2) {
            genreListFragment.onViewModeChanged(option);
         }
      } else if (currentFragment instanceof FolderListFragment) {
         // Folders only support switching the view mode; selection and sort commands are ignored.
         FolderListFragment folderListFragment = (FolderListFragment)currentFragment;
         if (category == 0) {
         } else if (category == 1) {
         } else if (category == 2) {
            folderListFragment.updateViewMode(option);
         }
      } else if (currentFragment instanceof PlaylistFragment) {
         PlaylistFragment playlistFragment = (PlaylistFragment)currentFragment;
         if (category == 0) {
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setPlaylistSortOrder(AppContext.getContext(), "name");
            } else if (option == 1) {
               MusicUiUtils.setPlaylistSortOrder(AppContext.getContext(), "name DESC");
            }

            playlistFragment.loadPlaylists(false);
         } else if (category == 2) {
            playlistFragment.onViewModeChanged(option);
         }
      } else if (currentFragment instanceof AlbumTrackFragment) {
         AlbumTrackFragment albumTrackFragment = (AlbumTrackFragment)currentFragment;
         if (category == 0) {
            // Unlike the recent and track-list pages, any option other than 0 selects all here.
            if (albumTrackFragment.trackAdapter != null) {
               if (option == 0) {
                  albumTrackFragment.trackAdapter.resetSelection(false, 0L);
               } else {
                  albumTrackFragment.trackAdapter.selectAll();
               }
            }
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), "title_key");
            } else if (option == 1) {
               MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), "title_key DESC");
            } else if (option == 4) {
               MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), "duration DESC");
            } else if (option == 5) {
               MusicUiUtils.setAlbumTrackSortOrder(AppContext.getContext(), "year DESC");
            }

            // The two false arguments are passed through unchanged to the fragment's loader after
            // the album-track order is stored.
            albumTrackFragment.loadTracks(false, false);
         } else if (category == 2) {
            albumTrackFragment.updateViewMode(option);
         }
      } else if (currentFragment instanceof AllSongsFragment) {
         // Same six sort options as the track-list branch, but stored under the all-songs key and
         // reloaded with the two-argument loadTracks.
         AllSongsFragment allSongsFragment = (AllSongsFragment)currentFragment;
         if (category == 0) {
            if (allSongsFragment.adapter != null) {
               if (option == 0) {
                  allSongsFragment.adapter.resetSelection(false, 0L);
               } else {
                  allSongsFragment.adapter.selectAll();
               }
            }
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "title_key");
            } else if (option == 1) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "title_key DESC");
            } else if (option == 2) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "album");
            } else if (option == 3) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "artist");
            } else if (option == 4) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "duration DESC");
            } else if (option == 5) {
               MusicUiUtils.setAllSongsSortOrder(AppContext.getContext(), "year DESC");
            }

            allSongsFragment.loadTracks(false, false);
         } else if (category == 2) {
            allSongsFragment.setViewMode(option);
         }
      } else if (currentFragment instanceof FragmentIds) {
         FragmentIds fragmentIds = (FragmentIds)currentFragment;
         if (category == 0) {
            // The adapter is only typed as BaseQuickAdapter, so it is checked and cast before use.
            // Option 0 here calls resetSelection with true and the adapter's current id, unlike
            // the other pages.
            BaseQuickAdapter adapter = fragmentIds.adapter;
            if (adapter instanceof TrackAdapter) {
               if (option == 0) {
                  ((TrackAdapter)adapter).resetSelection(true, ((TrackAdapter)adapter).getCurrentId());
               } else {
                  ((TrackAdapter)adapter).selectAll();
               }
            }
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "title_key");
            } else if (option == 1) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "title_key DESC");
            } else if (option == 2) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "album");
            } else if (option == 3) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "artist");
            } else if (option == 4) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "duration DESC");
            } else if (option == 5) {
               MusicUiUtils.setFragmentIdsSortOrder(AppContext.getContext(), "year DESC");
            }

            fragmentIds.loadTracks(false);
         } else if (category == 2) {
            fragmentIds.setViewMode(option);
         }
      } else if (currentFragment instanceof GenreFragment) {
         GenreFragment genreFragment = (GenreFragment)currentFragment;
         if (category == 0) {
            // instanceof is false for a null adapter, so this also guards against an adapter that
            // is not built yet. Clearing keeps the adapter's current id.
            if (genreFragment.adapter instanceof TrackAdapter) {
               if (option == 0) {
                  genreFragment.adapter.resetSelection(false, genreFragment.adapter.getCurrentId());
               } else {
                  genreFragment.adapter.selectAll();
               }
            }
         } else if (category == 1) {
            if (option == 0) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "title_key");
            } else if (option == 1) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "title_key DESC");
            } else if (option == 2) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "album");
            } else if (option == 3) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "artist");
            } else if (option == 4) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "duration DESC");
            } else if (option == 5) {
               MusicUiUtils.setGenreTrackSortOrder(AppContext.getContext(), "year DESC");
            }

            genreFragment.loadTracks(false, false);
         } else if (category == 2) {
            genreFragment.setViewMode(option);
         }
      } else if (currentFragment instanceof TrackListHost) {
         TrackListHost trackListHost = (TrackListHost)currentFragment;
         // The visible child is picked by indexing the child fragment list with the pager's
         // current item, which relies on the list order matching pager positions.
         List fragments = trackListHost.getChildFragmentManager().getFragments();
         if (fragments != null && fragments.size() > 0) {
            // Only the ArtistTracksFragment and ArtistAlbumsFragment children are handled; any
            // other child page ignores menu commands.
            Fragment currentSubFragment = (Fragment) fragments.get(trackListHost.viewPager.getCurrentItem());
            if (currentSubFragment instanceof ArtistTracksFragment) {
               ArtistTracksFragment artistTracksFragment = (ArtistTracksFragment)currentSubFragment;
               if (category == 0) {
                  if (artistTracksFragment.adapter instanceof TrackAdapter) {
                     if (option == 0) {
                        artistTracksFragment.adapter.resetSelection(false, artistTracksFragment.adapter.getCurrentId());
                     } else {
                        artistTracksFragment.adapter.selectAll();
                     }
                  }
               } else if (category == 1) {
                  // Artist-track sorting takes options 0 to 5; options 0 and 3 both store
                  // "title_key".
                  if (option == 0) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "title_key");
                  } else if (option == 1) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "title_key DESC");
                  } else if (option == 2) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "album");
                  } else if (option == 3) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "title_key");
                  } else if (option == 4) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "duration DESC");
                  } else if (option == 5) {
                     MusicUiUtils.setArtistTrackSortOrder(AppContext.getContext(), "year DESC");
                  }

                  artistTracksFragment.loadTracks(false, false);
               } else if (category == 2) {
                  artistTracksFragment.onLayoutModeChanged(option);
               }
            } else if (currentSubFragment instanceof ArtistAlbumsFragment) {
               ArtistAlbumsFragment artistAlbumsFragment = (ArtistAlbumsFragment)currentSubFragment;
               if (category == 0) {
               } else if (category == 1) {
                  // Artist-album sorting takes options 0, 1, 5 and 6. Selection commands do
                  // nothing on this page.
                  if (option == 0) {
                     MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), "album_key");
                  } else if (option == 1) {
                     MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), "album_key DESC");
                  } else if (option == 5) {
                     MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), "minyear DESC");
                  } else if (option == 6) {
                     MusicUiUtils.setArtistAlbumSortOrder(AppContext.getContext(), "numsongs DESC");
                  }

                  artistAlbumsFragment.loadAlbums(false, false);
               } else if (category == 2) {
                  artistAlbumsFragment.setLayoutType(option);
               }
            }
         }
      }
   }

   /**
    * Category 0: option 0 clears the selection, and other options select all on most pages.
    */
   public void performAction(int action) {
      this.dispatchMenuAction(0, action);
   }

   /**
    * Category 1: sortType is the option number mapped to a stored sort key by the current page's
    * branch.
    */
   public void applySort(int sortType) {
      this.dispatchMenuAction(1, sortType);
   }

   /**
    * Layout is category 2: option 0 is the default layout, and applyAltLayout sends option 1.
    */
   public void applyDefaultLayout() {
      this.dispatchMenuAction(2, 0);
   }

   public void applyAltLayout() {
      this.dispatchMenuAction(2, 1);
   }

   protected void refreshIfSelectionEmpty() {
      // When EffectSettings.checkSelection returns true for the current selection, the selection
      // is cleared through performAction(0).
      if (EffectSettings.checkSelection(EffectSettings.getSelectedList())) {
         this.performAction(0);
      }
   }

   protected void addSelectedToPlaylist() {
      // The flag is raised before the flow starts. requireActivity throws IllegalStateException if
      // the fragment is not attached.
      this.addPending = true;
      EffectSettings.addToPlaylist(this.requireActivity(), EffectSettings.getSelectedList());
   }

   protected void deleteSelectedTracks() {
      // A null or empty selection only shows the "please select" toast.
      if (EffectSettings.getSelectedList() != null && EffectSettings.getSelectedList().size() > 0) {
         // Android 11+ deletes media through a system confirmation request
         if (Build.VERSION.SDK_INT >= 30) {
            List<Music> musicList = EffectSettings.getSelectedList();
            // The array is index-aligned with the selection. A track without a URI leaves a null
            // slot, and that slot is still passed to the delete request.
            Uri[] uriList = new Uri[musicList.size()];

            for(int i = 0; i < musicList.size(); ++i) {
               if (musicList.get(i).getUri() != null) {
                  uriList[i] = Uri.parse(musicList.get(i).getUri());
               }
            }

            try {
               // The system shows its own confirmation, and the outcome goes to the hosting
               // activity under request code 1026, not back to this method. Any exception is only
               // printed, and the selection is left as it was.
               PendingIntent pendingIntent = MediaStore.createDeleteRequest(AppContext.getContext().getContentResolver(), Arrays.asList(uriList));
               this.requireActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1026, (Intent)null, 0, 0, 0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            // Below Android 11 the app asks for confirmation in its own dialog and deletes by
            // media id.
            int color = AppContext.getColor(R.color.white);
            ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this.requireContext(), "", this.requireContext().getResources().getString(R.string.cancel), this.requireContext().getResources().getString(R.string.ok), this.requireContext().getResources().getString(R.string.delete), this.requireContext().getResources().getString(R.string.delete_song_tips), ResourcesCompat.getColor(this.requireContext().getResources(), R.color.colorAccent, null), color, AppContext.getColor(R.color.popup_bg_color), false, true, ResourcesCompat.getColor(this.requireContext().getResources(), R.color.bottom_sheet_bg_color, null));
            // The dialog is shown under the tag "request" in the activity's fragment manager.
            dialog.show(this.requireActivity().getSupportFragmentManager(), "request");
            // show() only schedules the fragment transaction, so the listener is attached before
            // the dialog's buttons can appear.
            dialog.setOnActionListener(new ConfirmDeleteDialog.OnActionListener() {
               @Override
               public void onNegative() {
                  // Cancelling only closes the dialog; the selection is kept.
                  dialog.dismiss();
               }

               @Override
               public void onPositive() {
                  // The selection is read again on confirmation, so it reflects the list at that
                  // moment rather than when the dialog opened.
                  List<Music> musics = EffectSettings.getSelectedList();
                  long[] ids = new long[musics.size()];

                  for(int i = 0; i < musics.size(); ++i) {
                     ids[i] = musics.get(i).getId();
                  }

                  // onFailed and onProgress are empty, so after a failed delete the dialog stays
                  // open and the selection is unchanged.
                  MusicUiUtils.deleteFiles(MainCallbacks.this, ids, new MusicDeleteHelper.DeleteMusicListener() {
                     @Override
                     public void onFailed() {
                     }

                     @Override
                     public void onSuccess(List<Long> list) {
                        // After success the deleted tracks are removed from the shared selection.
                        // Then the refresh broadcast goes out, limited by setPackage to this app's
                        // receivers.
                        EffectSettings.removeDeleted(MainCallbacks.this.requireActivity(), EffectSettings.getSelectedList());
                        AppContext.getContext().sendBroadcast((new Intent("musicplayer.online.main_refresh_number")).setPackage(AppContext.getContext().getPackageName()));
                        // The selection is cleared only if selection mode is still active, and the
                        // dialog is dismissed last.
                        if (EffectSettings.isSelectMode()) {
                           MainCallbacks.this.dispatchMenuAction(0, 0);
                        }

                        dialog.dismiss();
                     }

                     @Override
                     public void onProgress(int current, int total, long id) {
                     }
                  });
               }

               // The dialog's neutral button has no action.
               @Override
               public void onNeutral() {
               }
            });
         }

      } else {
         ToastUtil.show(AppContext.getContext(), AppContext.getString(R.string.please_select_track));
      }
   }

   protected void showRemoveDialog() {
      // Same empty-selection guard as delete. The positive button goes to
      // removeSelectedFromPlaylist and the negative button to cancelRemove.
      if (EffectSettings.getSelectedList() != null && EffectSettings.getSelectedList().size() > 0) {
         (new MaterialDialog.Builder(this.requireContext())).title(R.string.remove_song_tips).titleColor(AppContext.getColor(R.color.white)).content(this.getString(R.string.remove_song_tip) + " " + this.getString(R.string.mutil_remove_track) + " ?").backgroundColor(AppContext.getColor(R.color.color_bbb)).contentColor(AppContext.getColor(R.color.white)).positiveText(this.getString(R.string.remove)).negativeText(this.getString(R.string.cancel)).positiveColor(AppContext.getColor(R.color.colorAccent)).negativeColor(AppContext.getColor(R.color.colorAccent)).onPositive((dialog, which) -> this.removeSelectedFromPlaylist(dialog, which)).onNegative((dialog, which) -> this.cancelRemove(dialog, which)).show();
      } else {
         ToastUtil.show(AppContext.getContext(), AppContext.getString(R.string.please_select_track));
      }
   }

   /**
    * Ids come from the current selection. For playlist id 1000L each id is removed on its own
    * through PlaylistEditor; otherwise MusicUiUtils.removeFromPlaylist gets the full id array and
    * playlistId on each pass of the loop. With an empty selection the loop is skipped, but the
    * broadcast and clearing still run.
    */
   private void removeSelectedFromPlaylist(MaterialDialog dialog, DialogAction which) {
      PlaylistEditor playlistEditor = PlaylistEditor.getInstance(AppContext.getContext());
      long[] ids = EffectSettings.getIds(EffectSettings.getSelectedList());

      for(int i = 0; i < ids.length; ++i) {
         if (this.playlistId == 1000L) {
            playlistEditor.remove(ids[i]);
         } else {
            MusicUiUtils.removeFromPlaylist(AppContext.getContext(), ids, this.playlistId);
         }
      }

      // The broadcast is limited to this package so detail screens can refresh, and then the
      // selection is cleared.
      AppContext.getContext().sendBroadcast((new Intent("musicplayer.online.playlist_detail_remove_notify")).setPackage(AppContext.getContext().getPackageName()));
      this.performAction(0);
   }

   private void cancelRemove(MaterialDialog dialog, DialogAction which) {
      // Cancelling also clears the selection, so either choice ends selection mode.
      dialog.dismiss();
      this.performAction(0);
   }

   /**
    * Called at the start of updateSelectionTitle, before any title text is written.
    */
   protected abstract void updateSelectionState();

   /**
    * Receives the (flag, "Selected (n)") pairs built by updateSelectionTitle.
    */
   protected abstract DeepSelectTitle getTitleView();

   /**
    * dispatchMenuAction compares this with 6 (recent tracks) and 0 (track list) before falling
    * back to class checks.
    */
   protected abstract int getCurrentPageType();
}
