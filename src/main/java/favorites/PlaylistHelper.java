package favorites;

import android.content.Context;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import app.musicvideo.bridge.PlayerSettings;
import musicplayer.online.R;

/** The Favorites playlist: made on first use, its id kept in the settings. */
public final class PlaylistHelper {
    private PlaylistHelper() {
    }

    public static long ensureFavorites(Context context) {
        PlayerSettings settings = PlayerSettings.getInstance(context);
        long id = settings.getFavoritePlaylistId();
        if (id < 0 || MusicUiUtils.getPlaylistById(id) == null) {
            id = MusicUiUtils.createPlaylist(context, context.getString(R.string.favorites));
            settings.setFavoritePlaylistId(id);
        }
        return id;
    }
}
