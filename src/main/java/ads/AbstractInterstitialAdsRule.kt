/*
 * Base for interstitial ad rules built on the Google Mobile Ads interstitial API. load checks the
 * ads-enabled flag and then hands off to loadHigh. loadAds requests an ad, and its AdsLoadCallback
 * stores the result. The stored ad is the one piece of shared state: setInterstitialAd replaces it
 * and tells every registered interstitial listener when it becomes non-null. show displays the
 * stored ad and attaches AdsShowCallback, which drops the ad once it is dismissed or fails to
 * show, so a fresh load is needed before showing again.
 */
package ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.fenvaro.promotion.ads.admob.AdMobManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import adlisteners.AdLoadListener
import adlistener.RewardedAdListener
import app.ads.InterstitialFallbackLoader

abstract class AbstractInterstitialAdsRule : InterstitialFallbackLoader() {
    /**
     * Holds the last loaded ad until it is dismissed, fails to show, or clear() runs; null means
     * nothing is ready.
     */
    private var interstitialAd: InterstitialAd? = null

    // Looks up the ad unit id through the application; empty when no Application is available
    protected fun resolveAdUnitId(context: Context, ruleId: Int, key: Int): String {
        return if (context.applicationContext is Application) {
            // The key picks which configured id to read for this rule; each subclass passes its
            // own distinct keys for the common, high and low units.
            getConfigValue(context.applicationContext as Application, ruleId, key)
        } else ""
    }

    /**
     * Every write goes through here so that listeners hear about each newly stored ad; setting
     * null notifies no one.
     */
    protected fun setInterstitialAd(value: InterstitialAd?) {
        interstitialAd = value
        value?.let {
            for (listener in AdMobManager.callbackRegistry().interstitialAdListeners()) {
                listener.invoke(it)
            }
        }
    }

    override val isShowing: Boolean
        get() {
            // True whenever an ad is held, whether or not it is currently on screen.
            if (interstitialAd != null) {
                return true
            }
            return false
        }

    override fun load(context: Context, ruleId: Int, caller: AdLoadListener?) {
        // When the application context is not an Application, the enabled check is skipped and
        // loading still goes ahead.
        val ctx = context.applicationContext
        if (ctx is Application) {
            val application = ctx
            if (!isAdsEnabled(application)) {
                return
            }
        }

        loadHigh(context, ruleId, caller)
    }

    override fun loadAds(context: Context, adUnitId: String, caller: AdLoadListener?, failedBlock: (String) -> Unit) {
        Log.d(this.logTag, "InterstitialAdsRule.loadAds: ")
        // A failure reaches failedBlock as error text, and a success is stored through
        // AdsLoadCallback.
        InterstitialAd.load(
            context, adUnitId, AdRequest.Builder().build(), AdsLoadCallback(failedBlock, this, caller)
        )
    }

    override fun show(activity: Activity, scenario: String, listener: RewardedAdListener?): Boolean {
        val application = activity.application
        // Returns false without touching the held ad when ads are disabled, so the ad stays
        // available for a later call.
        if (!isAdsEnabled(application)) {
            return false
        }

        interstitialAd?.let {
            Log.d(this.logTag, "InterstitialAdsRule.showAds: ")
            it.show(activity)
            // This callback clears the held ad on dismissal or on show failure and forwards the
            // events to listener.
            it.setFullScreenContentCallback(AdsShowCallback(listener, this))
            return true
        }

        return false
    }

    override fun clear() {
        Log.d(logTag, "InterstitialAdsRule.clear: ")
        // Resets the loading flag and then drops the held ad.
        isLoading = false
        setInterstitialAd(null)
    }

    class AdsLoadCallback(
        private val failedBlock: (String) -> Unit,
        private val rule: AbstractInterstitialAdsRule,
        private val listener: AdLoadListener?
    ) : InterstitialAdLoadCallback() {
        /**
         * Passes the error's string form to the caller-supplied failedBlock; the load listener is
         * not told.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)

            failedBlock.invoke(loadAdError.toString())
        }

        override fun onAdLoaded(value: InterstitialAd) {
            super.onAdLoaded(value)
            Log.d(rule.logTag, "InterstitialAdsRule.onAdLoaded: ")
            // Stores the ad before clearing isLoading and calling onLoaded, so the caller finds it
            // ready when notified.
            rule.setInterstitialAd(value)
            rule.isLoading = false
            listener?.onLoaded(Unit)
        }
    }

    class AdsShowCallback(
        private val listener: RewardedAdListener?,
        private val rule: AbstractInterstitialAdsRule
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // Dismissal and show failure both drop the ad and report onAdClosed, so callers see
            // the same close event either way.
            rule.setInterstitialAd(null)
            listener?.onAdClosed()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            listener?.onAdShown()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            rule.setInterstitialAd(null)
            listener?.onAdClosed()
        }
    }
}
