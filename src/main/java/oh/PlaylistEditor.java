/*
 * A per-application singleton that passes removals to LibraryRepository.removeRecent. The song
 * leaves the listening history, but its play count stays.
 */
package oh;

import android.content.Context;

/** Edits the app's own playlist 1000, the recently played list (LibraryRepository's history). */
public class PlaylistEditor {
    private static PlaylistEditor instance;
    private final Context context;

    private PlaylistEditor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlaylistEditor getInstance(Context context) {
        // Rebuilt when a different application context is passed.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PlaylistEditor(context);
        return instance;
    }

    public void remove(long musicId) {
        LibraryRepository.getInstance(context).removeRecent(musicId);
    }
}
