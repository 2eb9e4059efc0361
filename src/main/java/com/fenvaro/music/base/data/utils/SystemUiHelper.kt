/*
 * Reports screen height and navigation bar height, and turns inset changes on an activity's decor
 * view into a 1/0 visibility callback. setInsetsListener reads the bar height once and hands each
 * incoming inset to dispatchInsets, which compares the bottom inset against that fixed height.
 */
package com.fenvaro.music.base.data.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager

object SystemUiHelper {
    fun getScreenHeight(context: Context): Int {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            dm
        )
        return dm.heightPixels
    }

    /**
     * 获取虚拟按键的高度
     */
    fun getNavigationBarHeight(context: Context?): Int {
        return context?.let {
            val resources = it.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // A resource id of 0 gives 0, as does a null context.
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        } ?: 0
    }

    fun setInsetsListener(activity: Activity?, listener: View.OnSystemUiVisibilityChangeListener?) {
        if (activity == null) return
        val barHeight = getNavigationBarHeight(activity)
        // Replaces any apply-insets listener already on the decor view; barHeight stays the value
        // captured here.
        activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            dispatchInsets(
                barHeight, listener, v, insets
            )
        }
    }

    // Reports 1 when the bottom inset equals the navigation bar height, 0 when it is smaller
    private fun dispatchInsets(
        barHeight: Int,
        listener: View.OnSystemUiVisibilityChangeListener?,
        v: View,
        insets: WindowInsets
    ): WindowInsets {
        val inset = insets.systemWindowInsetBottom
        val show = inset == barHeight
        // With a 126 px bar, a bottom inset of 126 reports 1 and 0 reports 0, while 800 reports
        // nothing.
        if (listener != null && inset <= barHeight) {
            listener.onSystemUiVisibilityChange(if (show) 1 else 0)
        }
        return insets
    }
}
