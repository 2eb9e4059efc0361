/*
 * Shows an AppCompat alert with three buttons and forwards each press to one optional listener;
 * the dialog itself requests no permission and opens no settings.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import musicplayer.online.R

/** Explains the media permission: allow (ask the system), not now, or open the app's settings. */
class PermissionDialog(private val activity: Activity) {
    interface Listener {
        fun onConfirm()
        fun onCancel()
        fun onSettings()
    }

    /**
     * With no listener set, any button only closes the dialog.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        // Each call builds and shows a new dialog; the listener is read at click time, so it may
        // be set after show.
        AlertDialog.Builder(activity)
            .setMessage(R.string.video_permission_message)
            .setPositiveButton(R.string.video_permission_allow) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
            .setNeutralButton(R.string.video_permission_settings) { _, _ -> listener?.onSettings() }
            .show()
    }
}
