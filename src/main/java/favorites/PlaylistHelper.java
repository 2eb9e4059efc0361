/*
 * Returns the favorites playlist ID, creating a playlist named by R.string.favorites when the
 * lookup reports none.
 */
package favorites;

import android.content.Context;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import musicplayer.online.R;

/** The Favorites playlist (the playlist named "Favorites"), made on first use. */
public final class PlaylistHelper {
    private PlaylistHelper() {
    }

    public static long ensureFavorites(Context context) {
        long id = MusicUiUtils.getFavoritePlaylistId(context);
        // A negative ID means not found; zero counts as an existing playlist.
        return id >= 0 ? id : MusicUiUtils.createPlaylist(context, context.getString(R.string.favorites));
    }
}
