/*
 * Exposes one Preferences DataStore backed by the "play_setting" file under two accessor names,
 * including a static form callable from Java. Also reads boolean theme attributes from the current
 * theme.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.fenvaro.videolibrary.R

/**
 * The preferencesDataStore delegate keeps a single instance per file name, so every accessor here
 * returns the same store.
 */
private val Context.settingsDataStore by preferencesDataStore(name = "play_setting")

/**
 * 获取 DataStore 实例
 */
fun Context.getDataStore(): DataStore<Preferences> {
    return settingsDataStore
}

/** The store of the library's view settings (sort, list/grid, tab); the same "play_setting" file. */
fun Context.getDataStore2(): DataStore<Preferences> = settingsDataStore

object ThemeUtils {
    @JvmStatic
    fun getDataStore2(context: Context): DataStore<Preferences> = context.getDataStore2()
}

/**
 * 判断当前主题是否为扁平风格主题
 */
fun Context.isFlatTheme(): Boolean {
    val ta = obtainStyledAttributes(intArrayOf(R.attr.isFlat))
    val result = ta.getBoolean(0, false)
    // Recycling returns the TypedArray to the system, so it must come after the value is read.
    ta.recycle()
    return result
}

/**
 * 判断当前主题的状态栏是否为亮色
 */
fun Context.isLightStatusBarTheme(): Boolean {
    val ta = obtainStyledAttributes(intArrayOf(R.attr.isLightStatusBar))
    val result = ta.getBoolean(0, false)
    ta.recycle()
    return result
}
