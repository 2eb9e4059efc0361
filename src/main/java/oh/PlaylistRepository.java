/*
 * Stores the queue as comma-joined song ids under "queue" in private preferences, and keeps a copy
 * in ids. Every write updates both, while reload refreshes the copy from storage. getPlaylists
 * maps the ids back to songs through MusicLoader, in queue order.
 */
package oh;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.media.store.MusicLoader;

/** The saved play queue (song ids in order), read back against the library. */
public class PlaylistRepository {
    private static PlaylistRepository instance;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * The in-memory copy of the stored string; empty means no queue.
     */
    private String ids;

    private PlaylistRepository(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("play_queue", Context.MODE_PRIVATE);
        reload();
    }

    public static synchronized PlaylistRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PlaylistRepository(context);
        return instance;
    }

    public void reload() {
        ids = prefs.getString("queue", "");
    }

    /** The saved queue; songs no longer in the library are left out. */
    public List<Music> getPlaylists() {
        List<Music> tracks = new ArrayList<>();
        if (ids.isEmpty()) return tracks;
        List<Music> all = MusicLoader.getMusicLongerThan(context, 0);
        for (String id : ids.split(",")) {
            for (Music m : all) {
                // break takes the first matching song, so each id yields at most one entry.
                if (String.valueOf(m.getId()).equals(id)) {
                    tracks.add(m);
                    break;
                }
            }
        }
        return tracks;
    }

    public List<Music> getTracks() {
        return getPlaylists();
    }

    public void setTracks(List tracks) {
        StringBuilder sb = new StringBuilder();
        if (tracks != null) {
            for (Object o : tracks) {
                if (sb.length() > 0) sb.append(',');
                // Each element must be a Music, or a ClassCastException is thrown. A null list
                // saves an empty queue.
                sb.append(((Music) o).getId());
            }
        }
        ids = sb.toString();
        prefs.edit().putString("queue", ids).apply();
    }

    /** Drops the song with this id from the saved queue. */
    public void deleteById(long id) {
        List<String> kept = new ArrayList<>();
        for (String s : ids.split(",")) {
            // Drops every copy of the id and any empty segments: deleting 4 turns "4,9,4" into
            // "9".
            if (!s.isEmpty() && !s.equals(String.valueOf(id))) kept.add(s);
        }
        ids = String.join(",", kept);
        prefs.edit().putString("queue", ids).apply();
    }
}
