/*
 * Separate from callbacks.AdCallback: this one reports onAdLoaded, and that one reports
 * onAdClosed.
 */
package callback

/** Told when the ad before the next scan-filter screen is done (ScanFilterMusicActivity). */
interface AdCallback {
    fun onAdLoaded()
}
