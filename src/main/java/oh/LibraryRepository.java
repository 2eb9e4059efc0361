/*
 * Keeps play history in the private "listen_history" preferences. "recent" holds song ids
 * comma-joined, newest first and capped at 100, and "count_<id>" holds each song's play count.
 * addPlayed writes both and broadcasts within the app. The readers match the stored ids against
 * the library loaded by MusicLoader, so songs that left the library or are too short drop out of
 * results without being removed from storage.
 */
package oh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.store.MusicLoader;

/** The listening history: songs in the order last played, and how often each was played. */
public class LibraryRepository {
    private static final int MAX_RECENT = 100;
    private static LibraryRepository instance;
    private final Context context;
    private final SharedPreferences prefs;

    private LibraryRepository(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("listen_history", Context.MODE_PRIVATE);
    }

    public static synchronized LibraryRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new LibraryRepository(context);
        return instance;
    }

    public static LibraryRepository get(Context context) {
        return getInstance(context);
    }

    /** Records that music started playing, and tells the recent lists. */
    public synchronized void addPlayed(Music music) {
        // Moves the id to the front: after playing 3, "5,3,7" becomes "3,5,7" and count_3 rises by
        // one.
        List<String> ids = recentIds();
        String id = String.valueOf(music.getId());
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > MAX_RECENT) ids.remove(ids.size() - 1);
        // The list and the count go into one edit, so they change together.
        prefs.edit().putString("recent", String.join(",", ids))
                .putInt("count_" + id, prefs.getInt("count_" + id, 0) + 1).apply();
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent("musicplayer.online.main_recent_number").setPackage(context.getPackageName()));
    }

    private List<String> recentIds() {
        String s = prefs.getString("recent", "");
        List<String> ids = new ArrayList<>();
        // Splitting "" would yield one empty id, so an empty string gives an empty list.
        if (!s.isEmpty()) Collections.addAll(ids, s.split(","));
        return ids;
    }

    /** Recently played songs of at least minSeconds, most recent first. */
    public List<Music> getRecentTracks(int minSeconds) {
        return getRecentTracks(minSeconds, MAX_RECENT);
    }

    public List<Music> getRecentTracks(int minSeconds, int limit) {
        List<Music> all = MusicLoader.getMusicLongerThan(context, minSeconds);
        List<Music> tracks = new ArrayList<>();
        for (String id : recentIds()) {
            for (Music m : all) {
                // The outer loop keeps history order, and limit caps the result: with limit 10,
                // the 10 most recent songs that still qualify are returned.
                if (tracks.size() < limit && String.valueOf(m.getId()).equals(id)) tracks.add(m);
            }
        }
        return tracks;
    }

    /** Played songs of at least minSeconds: most played first, or most recent first. */
    public List<Music> getPlayedMusic(int minSeconds, boolean mostPlayed) {
        List<Music> tracks = getRecentTracks(minSeconds);
        if (mostPlayed) {
            // Sorts by descending play count. List.sort is stable, so songs with equal counts keep
            // their recent order.
            tracks.sort((a, b) -> getPlayCount(b.getId()) - getPlayCount(a.getId()));
        }
        return tracks;
    }

    public List<Music> getTracks(int minSeconds, boolean mostPlayed) {
        return getPlayedMusic(minSeconds, mostPlayed);
    }

    /** How often the song was played. */
    public int getPlayCount(long musicId) {
        return prefs.getInt("count_" + musicId, 0);
    }
    // ----- library pages -----
    /** Takes the song out of the recently played list. */
    public synchronized void removeRecent(long musicId) {
        List<String> ids = recentIds();
        // Only the history entry goes; the song's play count is kept.
        ids.remove(String.valueOf(musicId));
        prefs.edit().putString("recent", String.join(",", ids)).apply();
    }
    // ----- end of library pages -----
}
