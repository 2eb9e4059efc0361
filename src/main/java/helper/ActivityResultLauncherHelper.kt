package helper

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity

/** Opens the private videos from a list fragment; made while the fragment is constructed. */
class ActivityResultLauncherHelper private constructor(private val fragment: Fragment) {
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /** The PIN screen sets a PIN first when none is stored yet. */
    fun openPrivateVideos(password: String, nightMode: Int) {
        launcher.launch(EncryptActivity.createIntent(fragment.requireContext(), nightMode, password.isEmpty(), 0, null))
    }

    companion object {
        @JvmStatic
        fun create(fragment: Fragment) = ActivityResultLauncherHelper(fragment)
    }
}
