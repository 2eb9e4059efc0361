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

    public static void shareText(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
