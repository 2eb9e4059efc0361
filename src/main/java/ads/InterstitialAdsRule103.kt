/*
 * Interstitial rule with id 103. Its common, high and low ad unit ids come from config keys 5325,
 * 5326 and 5324, and each is empty when no Application is reachable.
 */
package ads

import android.content.Context

class InterstitialAdsRule103 : AbstractInterstitialAdsRule() {
    override val logTag: String = InterstitialAdsRule103::class.java.simpleName

    override fun getCommonAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5325
        )
    }

    override fun getHighAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5326
        )
    }

    override fun getLowAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(
            context,
            ruleId,
            5324
        )
    }

    /**
     * Fixed id that AdsRuleRegistry reads as this rule's key; it overrides nothing in the base
     * class.
     */
    val ruleId: Int
        get() = 103
}
