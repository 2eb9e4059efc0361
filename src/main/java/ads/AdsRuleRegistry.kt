/*
 * Builds a registry that holds the three interstitial rules, keyed by their ruleId: 100, 102 and
 * 103.
 */
package ads

import registry.AdsRules
import registry.BaseAdsRuleRegistry

class AdsRuleRegistry private constructor() : BaseAdsRuleRegistry() {
    fun registerRules() {
        val rule100 = InterstitialAdsRule100()
        rules().put(rule100.ruleId, rule100)
        val rule102 = InterstitialAdsRule102()
        rules().put(rule102.ruleId, rule102)
        val rule103 = InterstitialAdsRule103()
        rules().put(rule103.ruleId, rule103)
    }

    class RegistryProvider {
        fun create(): AdsRules {
            // The constructor is private, so this is the way to obtain a registry; each call
            // returns a new instance that is already filled.
            return AdsRuleRegistry().apply { registerRules() }
        }
    }

    companion object {
        val provider: RegistryProvider
            get() = RegistryProvider()
    }
}
