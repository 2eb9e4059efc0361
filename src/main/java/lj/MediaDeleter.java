/*
 * Static helpers for song actions. addToPlaylist and delete hand their work to MusicUiUtils,
 * showDetail opens the tag editor dialog, and shareText sends plain text through the system
 * chooser. delete turns the helper's success list into one onMusicDeleted call per id, so a
 * MediaEventListener learns about each removed song separately. No state is kept between calls.
 */
package lj;

import android.content.Context;
import android.content.Intent;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;

/** Playlist creation by name and sharing text. */
public final class MediaDeleter {
    private MediaDeleter() {
    }

    /** Creates the playlist name unless it exists; returns its id. */
    public static long addToPlaylist(Context context, String name) {
        return MusicUiUtils.createPlaylist(context, name);
    }

    /**
     * Shows a song's details in the tag editor (readOnly shows them only); type, id and position
     * name the list the song came from.
     */
    public static void showDetail(android.app.Activity activity, com.fenvaro.music.base.data.entity.Music music,
                                  int type, long id, int position, boolean readOnly, yi.SongEditDialog.Listener listener) {
        // The activity must be a FragmentActivity, or the cast throws. The dialog receives the
        // inverse of readOnly.
        new yi.SongEditDialog(music.getTitle(), music.getAlbum(), music.getArtist(), music.getPath(), !readOnly, listener)
                .show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "song_detail");
    }

    public static void shareText(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
    // ----- library pages -----
    /** Deletes the songs (after the user allowed it) and reports each deleted id to listener. */
    public static void delete(Context context, long[] ids, listener.MediaEventListener listener) {
        // Only success reaches listener. The progress and failure callbacks do nothing, so a
        // failed delete produces no call.
        MusicUiUtils.deleteFiles(context, ids, new com.fenvaro.music.base.data.kit.MusicDeleteHelper.DeleteMusicListener() {
            @Override
            public void onSuccess(java.util.List<Long> deleted) {
                for (Long id : deleted) listener.onMusicDeleted(id);
            }

            @Override
            public void onProgress(int index, int size, long id) {
            }

            @Override
            public void onFailed() {
            }
        });
    }
    // ----- end of library pages -----
}
