/*
 * Keeps playback state in the private "player_store" preferences so it survives restarts. Each
 * setter writes one key with apply(), and each getter reads it back, with a default when the key
 * is absent. getInstance hands out one shared store: it is built lazily and rebuilt when a
 * different application context is passed.
 */
package lj;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's saved state: current track, its position, play list id, shuffle mode and duration. */
public class PlayerStore {
    private static PlayerStore instance;
    private final Context app;
    private final SharedPreferences prefs;

    private PlayerStore(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("player_store", Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized PlayerStore getInstance(Context context) {
        // The check compares application contexts rather than the passed context, so every
        // activity of the app shares one instance.
        if (instance == null || instance.app != context.getApplicationContext()) instance = new PlayerStore(context);
        return instance;
    }

    public long getSavedTrackId() {
        // Returns -1 when no track id was ever saved.
        return prefs.getLong("track_id", -1);
    }

    public void setTrackId(long id) {
        prefs.edit().putLong("track_id", id).apply();
    }

    /** Position in ms. */
    public int getSavedPosition() {
        return prefs.getInt("position", 0);
    }

    public void setPosition(int position) {
        prefs.edit().putInt("position", position).apply();
    }

    public long getSavedPlayListId() {
        return prefs.getLong("play_list_id", 0);
    }

    public void setPlayListId(long id) {
        prefs.edit().putLong("play_list_id", id).apply();
    }

    /** The shuffle mode saved by setShuffleMode. */
    public int getSavedPlayMode() {
        return prefs.getInt("shuffle_mode", 0);
    }

    public void setShuffleMode(int mode) {
        prefs.edit().putInt("shuffle_mode", mode).apply();
    }

    public void setDuration(double duration) {
        // The fraction is dropped: 215000.9 is stored as 215000.
        prefs.edit().putLong("duration", (long) duration).apply();
    }

    public boolean isDirty() {
        return prefs.getBoolean("dirty", false);
    }

    public void setDirty(boolean dirty) {
        // apply() writes asynchronously, so a process killed right afterwards may lose the change.
        prefs.edit().putBoolean("dirty", dirty).apply();
    }
}
