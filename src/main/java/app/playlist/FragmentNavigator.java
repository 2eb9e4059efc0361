/*
 * Static helpers that add a detail fragment into container R.id.fragment2 of the given activity,
 * passing the item's id and title as arguments, plus track ids and display flags for playlists.
 * Most helpers reuse a passed fragment or create a new one, and only some add it to the back
 * stack. No exception reaches the caller: the artist and album helpers return null on failure, and
 * the others print the exception or ignore it.
 */
package app.playlist;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.music.base.data.entity.Album;
import com.fenvaro.music.base.data.entity.Artist;
import com.fenvaro.music.base.data.entity.Genres;
import com.fenvaro.music.base.data.entity.Playlist;

import musicplayer.online.R;

public abstract class FragmentNavigator {
    /**
     * Always creates a new fragment, added with no tag and no back-stack entry; returns it, or
     * null if any step throws.
     */
    public static TrackListHost showArtistFragment(FragmentActivity activity, Artist artist) {
        try {
            TrackListHost trackListFragment = new TrackListHost();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putLong("artist_id", artist.getId());
            args.putString("artist_title", artist.getTitle());
            trackListFragment.setArguments(args);
            transaction.add(R.id.fragment2, trackListFragment);
            transaction.commit();
            return trackListFragment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null fragment is replaced by a new one; returns the fragment that was added, or null if
     * building or committing the transaction throws.
     */
    public static AlbumTrackFragment showAlbumFragment(FragmentActivity activity, AlbumTrackFragment fragment, Album album, boolean addToBackStack) {
        try {
            if (fragment == null) {
                fragment = new AlbumTrackFragment();
            }
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putLong("album_id", album.getId());
            bundle.putString("album_title", album.getTitle());
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment2, fragment, AlbumTrackFragment.TAG);
            // The back-stack entry is named with the same tag as the fragment, so Back undoes this
            // add.
            if (addToBackStack) {
                transaction.addToBackStack(AlbumTrackFragment.TAG);
            }
            transaction.commit();
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same argument keys as the extras FolderListFragment puts in its detail intent; an
     * IllegalArgumentException is silently ignored, while other exceptions are printed.
     */
    public static void showFolderDetailFragment(FragmentActivity activity, AllSongsFragment fragment, String foldDetails, String title, boolean addToBackStack) {
        try {
            if (fragment == null) {
                fragment = new AllSongsFragment();
            }
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("folder_detail_path", foldDetails);
            bundle.putString("folder_detail_title", title);
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment2, fragment, AllSongsFragment.TAG);
            if (addToBackStack) {
                transaction.addToBackStack(AllSongsFragment.TAG);
            }
            transaction.commit();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for a genre: the id and title go into arguments, and exceptions are printed and
     * not returned.
     */
    public static void showGenreFragment(FragmentActivity activity, GenreFragment fragment, Genres genres, boolean addToBackStack) {
        try {
            if (fragment == null) {
                fragment = new GenreFragment();
            }
            FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putLong("genres_id", genres.getId());
            bundle.putString("genres_title", genres.getTitle());
            fragment.setArguments(bundle);
            beginTransaction.add(R.id.fragment2, fragment, GenreFragment.TAG);
            if (addToBackStack) {
                beginTransaction.addToBackStack(GenreFragment.TAG);
            }
            beginTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides id and name, passes the playlist's track ids and the animation and show-title flags
     * that the caller chooses.
     */
    public static void showPlaylistFragment(FragmentActivity activity, FragmentIds fragment, Playlist playlist, boolean addToBackStack, boolean playAnimation, boolean showTitle) {
        try {
            if (fragment == null) {
                fragment = new FragmentIds();
            }
            FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putLong("playlist_id", playlist.getId());
            bundle.putString("playlist_name", playlist.getName());
            bundle.putLongArray("playlist_musicIds", playlist.getMusicIds());
            bundle.putBoolean("playlist_animation", playAnimation);
            bundle.putBoolean("show_fragment_title", showTitle);
            fragment.setArguments(bundle);
            beginTransaction.add(R.id.fragment2, fragment, FragmentIds.TAG);
            if (addToBackStack) {
                beginTransaction.addToBackStack(FragmentIds.TAG);
            }
            beginTransaction.commit();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
