/*
 * Interstitial rule with id 100 that reads its common, high and low ad unit ids from config keys
 * 5319, 5320 and 5318 through resolveAdUnitId.
 */
package ads

import android.content.Context

class InterstitialAdsRule100 : AbstractInterstitialAdsRule() {
    override val logTag: String = InterstitialAdsRule100::class.java.simpleName

    override fun getCommonAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(context, ruleId, 5319)
    }

    override fun getHighAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(context, ruleId, 5320)
    }

    override fun getLowAdmobAdUnitId(context: Context, ruleId: Int): String {
        return resolveAdUnitId(context, ruleId, 5318)
    }

    /**
     * This is not an override; AdsRuleRegistry uses it as the map key.
     */
    val ruleId: Int
        get() = 100
}
