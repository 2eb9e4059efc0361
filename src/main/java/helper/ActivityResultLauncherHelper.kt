/*
 * Opens the encrypted-video screen through the ActivityResultHelper launch method; instances come
 * only from create, since the constructor is private.
 */
package helper

import androidx.fragment.app.Fragment
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import utils.ActivityResultHelper

/** Opens the private videos (and the cast device search) from a list fragment; made while the fragment is constructed. */
class ActivityResultLauncherHelper private constructor(private val fragment: Fragment) : ActivityResultHelper(fragment) {

    /** The PIN screen sets a PIN first when none is stored yet. */
    fun openPrivateVideos(password: String, nightMode: Int) {
        // An empty password passes true for the flag; the result callback is empty, so nothing
        // happens on return.
        launch(EncryptActivity.createIntent(fragment.requireContext(), nightMode, password.isEmpty(), 0, null)) {}
    }

    companion object {
        @JvmStatic
        fun create(fragment: Fragment) = ActivityResultLauncherHelper(fragment)
    }
}
