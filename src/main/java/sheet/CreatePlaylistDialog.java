/*
 * Builds a platform AlertDialog with one text field from values the Builder collects: colours,
 * songs and a listener, read once by the private constructor. The button handlers are set in the
 * show listener, because getButton gives the buttons only after the dialog is shown, and a handler
 * set there keeps OK from dismissing by default. OK trims the name, refuses a blank or
 * already-used name, creates the playlist through MusicUiUtils, adds any given songs to the new
 * id, dismisses, then tells the listener.
 */
package sheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.List;

import app.musicvideo.bridge.ToastUtil;
import musicplayer.online.R;

/**
 * Asks for a playlist name and creates the MediaStore playlist (with the given songs, if any); an
 * existing name is refused.
 */
public class CreatePlaylistDialog {
    private final AlertDialog dialog;

    private CreatePlaylistDialog(Builder b) {
        Context context = b.context;
        EditText input = new EditText(context);
        input.setId(R.id.et_playlist_name);
        input.setHint(R.string.playlist_name_hint);
        input.setSingleLine(true);
        // Zero means not set, so a colour whose int value is 0 (fully transparent black) cannot be
        // chosen for the text or hint.
        if (b.textColor != 0) input.setTextColor(b.textColor);
        if (b.hintColor != 0) input.setHintTextColor(b.hintColor);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.create_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            Button ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
            Button cancel = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            if (b.accentColor != 0) {
                ok.setTextColor(b.accentColor);
                cancel.setTextColor(b.accentColor);
            }
            // With a listener, cancelling is left to it: the dialog is not dismissed here, so the
            // listener must dismiss it if it should close.
            cancel.setOnClickListener(v -> {
                if (b.listener != null) b.listener.onCancel(dialog);
                else dialog.dismiss();
            });
            ok.setOnClickListener(v -> {
                String name = input.getText().toString().trim();
                // An empty or all-space name does nothing: the dialog stays open and no message is
                // shown.
                if (TextUtils.isEmpty(name)) return;
                // Names compare exactly and case-sensitively after trimming, so "Rock" and "rock"
                // count as different playlists.
                for (com.fenvaro.music.base.data.entity.Playlist p : MusicUiUtils.getPlaylists(context)) {
                    if (p.getName().equals(name)) {
                        ToastUtil.show(context, R.string.playlist_exists);
                        return;
                    }
                }
                // The new playlist's id feeds both the song insert and the listener call.
                long id = MusicUiUtils.createPlaylist(context, name);
                // A null or empty song list leaves the new playlist empty.
                if (b.musicList != null && !b.musicList.isEmpty()) MusicUiUtils.addMusicToPlaylist(context, b.musicList, id);
                dialog.dismiss();
                // Dismiss comes before the callback, so the listener gets a dialog that is already
                // closing.
                if (b.listener != null) b.listener.onPlaylistCreated(dialog, id, name);
            });
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Every setter returns this for chaining; a colour left at 0 keeps the platform default.
     */
    public static class Builder {
        private final Context context;
        private int accentColor;
        private int textColor;
        private int hintColor;
        private List<Music> musicList;
        private CreatePlaylistListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Accent colour as a colour value. */
        public Builder setThemeColor(int color) {
            accentColor = color;
            return this;
        }

        /** Accent colour as a colour resource. */
        public Builder setAccentColor(int colorRes) {
            // Resolves the resource at once through the theme-less getColor(int).
            accentColor = context.getResources().getColor(colorRes);
            return this;
        }

        /**
         * Like setAccentColor, takes a colour resource and resolves it immediately.
         */
        public Builder setTextColor(int colorRes) {
            textColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder setHintColor(int colorRes) {
            hintColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder setButtonColor(int colorRes) {
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            return this;
        }

        public Builder setMusicList(List<Music> musicList) {
            this.musicList = musicList;
            return this;
        }

        public Builder setListener(CreatePlaylistListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same as setListener.
         */
        public Builder setCallback(CreatePlaylistListener callback) {
            return setListener(callback);
        }

        public CreatePlaylistDialog build() {
            return new CreatePlaylistDialog(this);
        }
    }
}
