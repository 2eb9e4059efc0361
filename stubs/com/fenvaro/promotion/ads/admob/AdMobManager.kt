// Stand-in for the promotion library's AdMob manager (no ad service): no remote ad config, listeners of delivered ads.
package com.fenvaro.promotion.ads.admob

import android.app.Application
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd

class AdMobManager {

    /** Listeners told about each delivered ad (none is delivered here). */
    class CallbackRegistry {
        private val interstitialListeners = mutableListOf<(InterstitialAd) -> Unit>()
        private val nativeListeners = mutableListOf<(NativeAd) -> Unit>()

        fun interstitialAdListeners(): MutableList<(InterstitialAd) -> Unit> = interstitialListeners

        fun nativeAdListeners(): MutableList<(NativeAd) -> Unit> = nativeListeners
    }

    companion object {
        private val registry = CallbackRegistry()

        @JvmStatic
        fun callbackRegistry(): CallbackRegistry = registry

        /** No remote ad config can be had: every ad unit key reads as empty. */
        @JvmStatic
        fun configValue(application: Application, ruleId: Int, key: Int): String = ""

        /** Ads are not turned off here; loads go ahead and fail at the SDK stand-in. */
        @JvmStatic
        fun isAdsEnabled(application: Application): Boolean = true
    }
}
