/*
 * Routes the scan screen's ad calls to BannerAdManager and supplies the accent colour. runAfterAd
 * hands the next step to the interstitial call as a lambda, so that step runs whenever
 * BannerAdManager invokes it.
 */
package com.fenvaro.music.base.ui.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import ads.banner.BannerAdManager
import callback.AdCallback
import musicplayer.online.R

/** Ads of the scan screen, through BannerAdManager (no ad service here, so the next step runs at once), and the accent colour. */
object AdManager {
    /**
     * callback.onAdLoaded is the step that follows; it runs only if showInterstitialAd invokes the
     * lambda.
     */
    fun runAfterAd(activity: Activity, callback: AdCallback) =
        BannerAdManager.getInstance().showInterstitialAd(activity) { callback.onAdLoaded() }

    fun loadBanner(activity: Activity, adView: ViewGroup) = BannerAdManager.getInstance().loadBanner(adView)

    fun destroyBanner(activity: Activity, adView: ViewGroup) = BannerAdManager.getInstance().destroyBanner(adView)

    /**
     * Reads colorAccent from the app's resources for the given context's theme-independent colour.
     */
    fun getAccentColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorAccent)
}
