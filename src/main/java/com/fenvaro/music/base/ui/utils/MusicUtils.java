/*
 * Thin static wrappers over MusicUiUtils: every call re-queries the whole library, and playlist
 * membership is resolved by matching the playlist's ids against that list.
 */
package com.fenvaro.music.base.ui.utils;

import android.content.Context;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

/** The add-to-playlist picker's library: all songs, a playlist's songs, adding by id. */
public final class MusicUtils {
    private MusicUtils() {
    }

    public static List<Music> getAllTracks(Context context) {
        return MusicUiUtils.queryAllMusic(context);
    }

    public static List<Music> getPlaylistTracks(Context context, long playlistId) {
        // Tracks come out in the order of the playlist's ids. An id with no matching song in the
        // library is dropped, and each id costs a scan of the full library.
        List<Music> all = MusicUiUtils.queryAllMusic(context);
        List<Music> tracks = new ArrayList<>();
        for (long id : MusicUiUtils.getPlaylistMusicIds(context, playlistId)) {
            for (Music music : all) {
                if (music.getId() == id) tracks.add(music);
            }
        }
        return tracks;
    }

    /** Adds the songs with these ids; how many were added, or -1 when all were there already. */
    public static int addToPlaylist(Context context, long[] ids, long playlistId) {
        List<Music> songs = new ArrayList<>();
        for (long id : ids) {
            // Only the id is set, so addMusicToPlaylist receives songs identified by id alone.
            Music music = new Music();
            music.setId(id);
            songs.add(music);
        }
        return MusicUiUtils.addMusicToPlaylist(context, songs, playlistId);
    }
}
