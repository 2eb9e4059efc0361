/*
 * Writes both colours straight onto the activity's window, then applies the one light flag to both
 * bars through the insets controller, so the status bar and navigation bar always get the same
 * icon style.
 */
package com.fenvaro.video.systembarutils

import android.app.Activity
import androidx.core.view.WindowCompat

object SystemBarUtils {
    /** Colours the status and navigation bars; light bars get dark icons. */
    @JvmStatic
    fun setStatusBar(activity: Activity, isLight: Boolean, statusColor: Int, navColor: Int) {
        val window = activity.window
        @Suppress("DEPRECATION")
        window.statusBarColor = statusColor
        @Suppress("DEPRECATION")
        window.navigationBarColor = navColor
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = isLight
            isAppearanceLightNavigationBars = isLight
        }
    }
}
