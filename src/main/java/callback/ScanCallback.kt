/*
 * Being a fun interface, it lets Kotlin callers pass a lambda that takes the scanned Uri.
 */
package callback

import android.net.Uri

/** Told when a single MediaStore uri has been scanned into the video store. */
fun interface ScanCallback {
    fun onScanned(uri: Uri)
}
