package registry

import app.ads.InterstitialFallbackLoader

/** Holds the rules a registry puts in, keyed by rule id. */
abstract class BaseAdsRuleRegistry : AdsRules {
    private val rules = mutableMapOf<Int, InterstitialFallbackLoader>()

    override fun rules(): MutableMap<Int, InterstitialFallbackLoader> = rules
}
