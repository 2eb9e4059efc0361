/*
 * Base for interstitial loaders that try three ad units in fallback order; subclasses supply the
 * unit ids, the request itself and the showing. load enters through loadHigh, which sets
 * isLoading, and each unit's failure block requests the next unit. Only the low unit's failure
 * clears the flag here, so a success must clear isLoading inside loadAds, or every later load
 * returns early.
 */
package app.ads

import adlistener.RewardedAdListener
import adlisteners.AdLoadListener
import android.app.Activity
import android.app.Application
import android.content.Context
import com.fenvaro.promotion.ads.admob.AdMobManager

/**
 * Loads an interstitial from three ad units in turn: high, then common, then low; each failure
 * moves on to the next unit, and the last failure ends the loading.
 */
abstract class InterstitialFallbackLoader {
    abstract val logTag: String

    open val isShowing: Boolean
        get() = false

    /**
     * Keeps loading chains from overlapping: loadHigh sets it at the start and clears it only
     * after every unit has failed.
     */
    var isLoading: Boolean = false

    open fun load(context: Context, ruleId: Int, caller: AdLoadListener?) {
        loadHigh(context, ruleId, caller)
    }

    abstract fun loadAds(context: Context, adUnitId: String, caller: AdLoadListener?, failedBlock: (String) -> Unit)

    abstract fun show(activity: Activity, scenario: String, listener: RewardedAdListener?): Boolean

    abstract fun clear()

    abstract fun getHighAdmobAdUnitId(context: Context, ruleId: Int): String

    abstract fun getCommonAdmobAdUnitId(context: Context, ruleId: Int): String

    abstract fun getLowAdmobAdUnitId(context: Context, ruleId: Int): String

    fun getConfigValue(application: Application, ruleId: Int, key: Int): String =
        AdMobManager.configValue(application, ruleId, key)

    fun isAdsEnabled(application: Application): Boolean = AdMobManager.isAdsEnabled(application)

    /** A load already running or an ad already held starts no second one. */
    fun loadHigh(context: Context, ruleId: Int, caller: AdLoadListener?) {
        if (isLoading || isShowing) return
        isLoading = true
        // Each unit id is read only when its turn comes, so common and low are fetched only after
        // the unit before them failed.
        loadAds(context, getHighAdmobAdUnitId(context, ruleId), caller) {
            loadAds(context, getCommonAdmobAdUnitId(context, ruleId), caller) {
                loadAds(context, getLowAdmobAdUnitId(context, ruleId), caller) {
                    isLoading = false
                }
            }
        }
    }
}
