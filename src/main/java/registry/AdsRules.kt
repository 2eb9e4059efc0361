package registry

import app.ads.InterstitialFallbackLoader

/** Interstitial rules keyed by rule id. */
interface AdsRules {
    fun rules(): MutableMap<Int, InterstitialFallbackLoader>
}
