/*
 * Base for native-ad loaders that fill a container by trying three ad units in fallback order.
 * loadHigh chains requestAd calls through their onFailed callbacks, and subclasses supply the
 * requests, unit ids, showing and the bookkeeping in activeGroups and adViews. Only the failure of
 * all three units is handled here: the container leaves activeGroups and the listener gets the
 * last error.
 */
package app.ads

import adholder.AdViewHolder
import adlistener.NativeLoadListener
import adwrapper.NativeAdWrapper
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.fenvaro.promotion.ads.admob.AdMobManager

/**
 * Loads a native ad into a container from three ad units in turn: high, then common, then low.
 * Containers waiting for an ad are in activeGroups, containers showing one in adViews.
 */
abstract class NativeFallbackLoader {
    abstract val logTag: String

    /**
     * Keyed by container, so a container holds at most one wrapper and a second put replaces the
     * first.
     */
    val adViews: MutableMap<ViewGroup, NativeAdWrapper> = mutableMapOf()
    val activeGroups: MutableSet<ViewGroup> = mutableSetOf()

    abstract fun requestAd(
        context: Context,
        container: ViewGroup?,
        adUnitId: String,
        requestId: Int,
        screenTag: String,
        mediaAspectRatio: Int,
        closeIconRes: Int,
        listener: NativeLoadListener<AdViewHolder>?,
        onFailed: (String, Int) -> Unit
    )

    abstract fun load(
        context: Context,
        adType: Int,
        container: ViewGroup,
        screenTag: String,
        requestId: Int,
        closeIconRes: Int,
        listener: NativeLoadListener<AdViewHolder>?
    )

    abstract fun showIn(viewGroup: ViewGroup)

    /**
     * These unit id getters default to null, which the request helper passes on as an empty id.
     */
    open fun getHighAdUnitId(context: Context, chanceConfig: Int): String? = null

    open fun getCommonAdUnitId(context: Context, chanceConfig: Int): String? = null

    open fun getLowAdUnitId(context: Context, chanceConfig: Int): String? = null

    fun getConfigValue(application: Application, key: Int, fallbackKey: Int): String =
        AdMobManager.configValue(application, key, fallbackKey)

    fun isAdsEnabled(application: Application): Boolean = AdMobManager.isAdsEnabled(application)

    /** When the low unit fails too, the container stops waiting and the listener hears the error. */
    fun loadHigh(
        context: Context,
        adType: Int,
        container: ViewGroup,
        mediaAspectRatio: Int,
        screenTag: String,
        closeIconRes: Int,
        requestId: Int,
        listener: NativeLoadListener<AdViewHolder>?
    ) {
        // The three attempts differ only in unit id and failure callback; a null id becomes an
        // empty string.
        fun request(unitId: String?, onFailed: (String, Int) -> Unit) =
            requestAd(context, container, unitId ?: "", requestId, screenTag, mediaAspectRatio, closeIconRes, listener, onFailed)

        // The high and common failures drop their error and code, so only the low unit's error
        // reaches the listener.
        request(getHighAdUnitId(context, adType)) { _, _ ->
            request(getCommonAdUnitId(context, adType)) { _, _ ->
                request(getLowAdUnitId(context, adType)) { error, _ ->
                    activeGroups.remove(container)
                    listener?.onFailed(error)
                }
            }
        }
    }
}
