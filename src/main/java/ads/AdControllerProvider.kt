/*
 * Holds one process-wide provider, reached through get, whose create always returns the same
 * controller, so the nullable return never yields null here. Every ad and notice method of that
 * controller does nothing, showInterstitial reports that none was shown, and of the toolbar
 * targets only home is offered. getOutputDir exposes the cutter's save folder.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import lj.SystemBarHelper

/**
 * Gives the cutter its AdController and its output folder. The controller loads no ads (no ad
 * service in this build); home opens the app's main screen on the cutter folder ("fromCutter").
 */
class AdControllerProvider private constructor() {

    private val controller = object : AdController {
        override fun loadGift(activity: Activity, view: View) {}
        override fun loadBanner(owner: Any, activity: Activity, adLayout: ViewGroup) {}
        override fun loadInterstitial(activity: Activity) {}
        override fun destroyGift(view: View) {}
        override fun destroyBanner(owner: Any, activity: Activity, adLayout: ViewGroup) {}
        override fun onSaved(context: Context?, id: Long, path: String) {}
        override fun onRenamed(context: Context?, id: Long, title: String, path: String) {}
        override fun openGift(activity: Activity) {}

        override fun showHome(activity: Activity) {
            // When the package has no launch intent, the call returns without finishing the cutter
            // screen.
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
            intent.putExtra("fromCutter", true)
            // CLEAR_TOP closes any screens above an existing instance of the launch activity
            // instead of stacking a copy over them. The cutter screen then finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        }

        override fun showInterstitial(): Boolean = false
        override fun showCreationToolbar(): Boolean = false
        override fun showHomeToolbar(): Boolean = true
    }

    fun create(): AdController? = controller

    companion object {
        private val provider = AdControllerProvider()

        @JvmStatic
        fun get(): AdControllerProvider = provider

        /** Folder the cutter saves to (SystemBarHelper.cutterPath, the folder "home" shows), without a trailing slash. */
        @JvmStatic
        fun getOutputDir(): String = SystemBarHelper.cutterPath.trimEnd('/')
    }
}
