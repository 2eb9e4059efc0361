/*
 * Gives the scan-filter folder screen the same banner and colour calls as AdManager, plus two
 * interstitial entries. This one takes callbacks.AdCallback and fires onAdClosed, while AdManager
 * takes callback.AdCallback and fires onAdLoaded.
 */
package com.fenvaro.music.base.ui.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.banner.BannerAdManager
import callbacks.AdCallback

/** Ads of the scan-filter folder screen, through BannerAdManager, and the accent colour. */
object AdUtils {
    fun loadBanner(activity: Activity, adView: ViewGroup) = AdManager.loadBanner(activity, adView)

    fun destroy(activity: Activity, adView: ViewGroup) = AdManager.destroyBanner(activity, adView)

    /**
     * Passes no follow-up, so nothing runs after the interstitial.
     */
    fun showInterstitial(activity: Activity) = BannerAdManager.getInstance().showInterstitialAd(activity, null)

    fun showAdThen(activity: Activity, callback: AdCallback) =
        BannerAdManager.getInstance().showInterstitialAd(activity) { callback.onAdClosed() }

    fun getAccentColor(context: Context): Int = AdManager.getAccentColor(context)
}
