/*
 * Lists the songs of one playlist. It takes the playlist's ids, walks the sorted library and keeps
 * the songs whose id matches, so the result follows the library sort order.
 */
package app.playlist;

import android.content.Context;
import android.os.Bundle;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import fenvaro.music.player.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/** A playlist's songs (playlist detail and favourites); arguments from FragmentNavigator.showPlaylistFragment. */
public class FragmentIds extends TrackPageFragment {
    public static final String TAG = "playlist_tracks";
    /**
     * Holds the same string as TAG, so both names find the same fragment.
     */
    public static final String FAVORITE = TAG;

    @Override
    long playlistId() {
        Bundle args = getArguments();
        // Without arguments this gives 0, which TrackPageFragment treats as no playlist.
        return args == null ? 0 : args.getLong("playlist_id");
    }

    @Override
    List<Music> queryTracks(Context context) {
        long[] ids = MusicUiUtils.getPlaylistMusicIds(context, playlistId());
        List<Music> songs = new ArrayList<>();
        // The minimum duration is in seconds and the column in milliseconds, so 30 becomes
        // "30000"; shorter songs are never listed.
        for (Music music : MusicUiUtils.getSortedSongs(context, "playlist_track", "duration>=?",
                new String[]{String.valueOf(BaseApplication.minDurationSec * 1000L)})) {
            // Each song is checked against every id, so 500 songs and 20 ids make 10,000
            // comparisons, and an id listed twice adds the song twice.
            for (long id : ids) {
                if (music.getId() == id) songs.add(music);
            }
        }
        return songs;
    }
}
