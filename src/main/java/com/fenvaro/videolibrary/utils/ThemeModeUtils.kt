package com.fenvaro.videolibrary.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

object ThemeModeUtils {
    /** Follow the system (the value stored before the user picks a theme). */
    const val MODE_SYSTEM = -1

    /** Whether the theme mode (an AppCompatDelegate night mode) shows dark; MODE_SYSTEM follows the device. */
    @JvmStatic
    fun isDarkTheme(context: Context, mode: Int): Boolean = when (mode) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
