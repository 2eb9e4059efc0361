// Stand-in for the ad service facade of the cast screens: shows no ads; the interstitial callback runs at once.
package helper

import android.app.Activity
import android.app.Application
import android.view.ViewGroup

object AdManager {
    fun showBannerAd(application: Application, container: ViewGroup) {}

    fun destroyBannerAd(application: Application, container: ViewGroup) {}

    fun showInterstitialAd(activity: Activity, onClosed: () -> Unit) {
        onClosed()
    }
}
