/*
 * Works on the song EffectSettings reports as current and on the Favorites playlist that
 * MusicUiUtils finds. Results go to the FavoriteCallback given at construction. load reports a
 * boolean state. toggle changes the playlist, broadcasts the new count, then reports a code.
 */
package oi;

import android.content.Context;
import android.content.Intent;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.Collections;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.callback.FavoriteCallback;
import musicplayer.online.R;

/** The playing song's place in the Favorites playlist: load() reports it, toggle() adds or removes it. */
public class FavoriteHelper {
    private final FavoriteCallback callback;

    public FavoriteHelper(FavoriteCallback callback) {
        this.callback = callback;
    }

    public void load() {
        Music song = EffectSettings.getCurrentMusic();
        // With no current song, the state is reported as not favourite.
        callback.onFavoriteState(song != null && MusicUiUtils.isFavorite(AppContext.getContext(), song.getId()));
    }

    /** Removes a favourite (2) or adds the song, making the playlist first when there is none (1); -4 on failure. */
    public void toggle() {
        Music song = EffectSettings.getCurrentMusic();
        // With no current song, toggle returns without any callback.
        if (song == null) return;
        Context context = AppContext.getContext();
        try {
            long playlistId = MusicUiUtils.getFavoritePlaylistId(context);
            // A missing playlist (negative id) skips the favourite check and goes straight to
            // adding.
            if (playlistId >= 0 && MusicUiUtils.isFavorite(context, song.getId())) {
                MusicUiUtils.removeFromPlaylist(context, new long[]{song.getId()}, playlistId);
                sendCountChanged(context);
                callback.onFavoriteResult(2);
                return;
            }
            // Creation can also return a negative id, which the next check reports as -4.
            if (playlistId < 0) playlistId = MusicUiUtils.createPlaylist(context, context.getString(R.string.favorites));
            if (playlistId < 0) {
                callback.onFavoriteResult(-4);
                return;
            }
            MusicUiUtils.addMusicToPlaylist(context, Collections.singletonList(song), playlistId);
            sendCountChanged(context);
            callback.onFavoriteResult(1);
        } catch (RuntimeException e) {
            // Any runtime failure in the playlist calls is reported as -4 rather than thrown to
            // the caller.
            callback.onFavoriteResult(-4);
        }
    }

    /** The home row's Favorites count follows (as AddToPlaylistFragment tells it). */
    private static void sendCountChanged(Context context) {
        context.sendBroadcast(new Intent("musicplayer.online.main_favorite_number").setPackage(context.getPackageName()));
    }
}
