package promotion

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

/** Opens a companion app, or offers it on the store when it is not installed. */
object AppPromoter {
    @JvmStatic
    fun launchOrPromote(activity: Activity, intent: Intent, pkg: String, tag: String, icon: Int, title: Int, desc: Int) {
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            return
        }
        AlertDialog.Builder(activity)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(desc)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg&referrer=utm_source%3D$tag"))
                if (store.resolveActivity(activity.packageManager) != null) activity.startActivity(store)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
