/*
 * Sets up an activity for edge-to-edge drawing, with transparent status and navigation bars and a
 * chosen icon appearance. It also reports the screen height from the context's display metrics.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat

object StatusBarHelper {
    @JvmStatic
    fun setupSystemBars(
        activity: ComponentActivity,
        statusBarDark: Boolean,
        navBarDark: Boolean
    ) {
        // 启用边到边
        activity.enableEdgeToEdge()

        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Contrast enforcement exists from API 29 (Q). Turning it off stops the system from
        // drawing a scrim behind the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        // 设置状态栏和导航栏的外观
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !statusBarDark
        // The flags are inverted: passing true for statusBarDark or navBarDark sets the light
        // appearance to false, so the bar draws light icons.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = !navBarDark
    }

    fun getScreenHeight(context: Context): Int {
        val outMetrics = DisplayMetrics()
        val windowManager = context.resources.displayMetrics
        // The value is the height in pixels, for the current orientation, from the context's
        // resource display metrics.
        return windowManager.heightPixels
    }
}
