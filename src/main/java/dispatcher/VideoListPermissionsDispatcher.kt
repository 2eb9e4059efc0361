/*
 * Requests the media permissions for the video list's encrypt action. When every one is granted,
 * it runs that action on the same fragment.
 */
package dispatcher

import android.content.pm.PackageManager
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import permission.PermissionUtils

/** Asks for the storage permission the private-video screen needs and opens it once granted. */
object VideoListPermissionsDispatcher {
    private const val REQUEST_ENCRYPT = 12111

    @JvmStatic
    fun requestStorageForEncrypt(fragment: VideoListFragment) {
        @Suppress("DEPRECATION")
        fragment.requestPermissions(PermissionUtils.mediaPermissions(), REQUEST_ENCRYPT)
    }

    @JvmStatic
    fun onRequestPermissionsResult(fragment: VideoListFragment, requestCode: Int, grantResults: IntArray) {
        // A result with another request code belongs to a different request. An empty grant array,
        // as after an interrupted request, counts as not granted.
        if (requestCode == REQUEST_ENCRYPT && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            fragment.onEncryptClick()
        }
    }
}
