/*
 * Reads screen size, navigation bar height and dp-to-pixel conversion from the context's resources
 * and display metrics, all in physical pixels.
 */
package com.fenvaro.music.base.data.utils

import android.content.Context
import android.util.DisplayMetrics

object DisplayHelper {
    fun getScreenWidth(context: Context): Int {
        var dm = DisplayMetrics()
        dm = context.resources.displayMetrics
        return dm.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        var dm = DisplayMetrics()
        dm = context.resources.displayMetrics
        return dm.heightPixels
    }

    /**
     * Returns the framework's navigation_bar_height dimension in pixels when a
     * config_showNavigationBar resource is defined, otherwise 0.
     */
    fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        val id: Int =
            context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id != 0) {
            val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = context.resources.getDimensionPixelSize(resourceId)

        }
        return navigationBarHeight
    }

    fun dpToPx(context: Context, value: Int): Int {
        val metrics = context.resources.displayMetrics
        val RESOLUTION: Float = metrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (value * RESOLUTION + 0.5f).toInt()
    }
}
