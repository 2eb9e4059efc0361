/*
 * Builds and shows an alert with two buttons, each passing the clicked dialog to the listener;
 * nothing is kept after show.
 */
package lj;

import android.app.Activity;
import android.app.AlertDialog;

import musicplayer.online.R;
import zi.PermissionDialogListener;

/** Explains why the music library needs the storage permission; confirm leads to the app settings. */
public final class RationaleDialog {
    private RationaleDialog() {
    }

    public static void show(Activity activity, PermissionDialogListener listener) {
        // setCancelable(false) stops back presses and outside taps from closing it, so the user
        // leaves through one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_settings, (dialog, which) -> listener.onConfirm(dialog))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel(dialog))
                .show();
    }
}
