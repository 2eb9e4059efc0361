/*
 * Separate from callback.AdCallback: this one reports the ad being closed, not loaded.
 */
package callbacks

/** Told when the ad before a folder's songs is closed (ScanFilterFolderActivity). */
interface AdCallback {
    fun onAdClosed()
}
