/*
 * Picks the video read permission by Android version and reports whether it is not yet granted.
 */
package ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Whether the video permission tip is due: the videos cannot be read yet. */
class PermissionTip {
    companion object {
        fun shouldShowTip(context: Context): Boolean {
            // From Android 13 (API 33) video reads need READ_MEDIA_VIDEO; older versions check
            // READ_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_VIDEO
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        }
    }
}
