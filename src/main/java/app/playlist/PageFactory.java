/*
 * Maps an integer page identifier to a new fragment: 0 tracks, 1 playlists, 2 artists, 3 albums, 4
 * genres and 5 folders. Any other value returns null.
 */
package app.playlist;

import androidx.fragment.app.Fragment;

public abstract class PageFactory {
    public static void placeholder() {}
    public static Fragment createPage(int identifier) {
        return identifier == 0 ? new TrackListFragment()
                : identifier == 2 ? new ArtistListFragment()
                : identifier == 3 ? new AlbumListFragment()
                : identifier == 4 ? new GenresFragment()
                :  identifier == 1 ? new PlaylistFragment()
                :  identifier == 5 ? new FolderListFragment()
                :null;
    }
}
