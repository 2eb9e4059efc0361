/*
 * onPlaylistCreated forwards to onConfirm by default, so an implementation may override either
 * one; only onCancel must be written.
 */
package sheet;

import android.app.Dialog;

/** The create-playlist dialog was cancelled, or made a playlist (onPlaylistCreated, also named onConfirm). */
public interface CreatePlaylistListener {
    void onCancel(Dialog dialog);

    default void onPlaylistCreated(Dialog dialog, long playlistId, String playlistName) {
        onConfirm(dialog, playlistId, playlistName);
    }

    default void onConfirm(Dialog dialog, long playlistId, String playlistName) {
    }
}
