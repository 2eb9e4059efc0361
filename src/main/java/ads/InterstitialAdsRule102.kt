/*
 * Interstitial rule with id 102. Its common, high and low ad unit ids come from config keys 5322,
 * 5323 and 5321, and each is empty when no Application is reachable.
 */
package ads

import android.content.Context

class InterstitialAdsRule102 : AbstractInterstitialAdsRule() {
    override val logTag: String = InterstitialAdsRule102::class.java.simpleName

    override fun getCommonAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5322
        )
    }

    override fun getHighAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5323
        )
    }

    override fun getLowAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5321
        )
    }

    /**
     * Fixed id that AdsRuleRegistry reads as this rule's key; it overrides nothing in the base
     * class.
     */
    val ruleId: Int
        get() = 102
}
