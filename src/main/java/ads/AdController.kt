/*
 * Slot calls come in load and destroy pairs. Banner calls also take an owner object and the
 * activity besides the layout. Save and rename notices carry the media id and new path, rename
 * adds the title, and their Context may be null. The three Boolean methods answer questions rather
 * than perform actions.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * What the host app does for the cutter screens: ad slots, saved/renamed notices and the toolbar
 * targets of the result page.
 */
interface AdController {
    fun loadGift(activity: Activity, view: View)
    fun loadBanner(owner: Any, activity: Activity, adLayout: ViewGroup)
    fun loadInterstitial(activity: Activity)
    fun destroyGift(view: View)
    fun destroyBanner(owner: Any, activity: Activity, adLayout: ViewGroup)
    fun onSaved(context: Context?, id: Long, path: String)
    fun onRenamed(context: Context?, id: Long, title: String, path: String)
    fun openGift(activity: Activity)
    fun showHome(activity: Activity)

    /** True when an interstitial was shown. */
    fun showInterstitial(): Boolean
    fun showCreationToolbar(): Boolean
    fun showHomeToolbar(): Boolean
}
