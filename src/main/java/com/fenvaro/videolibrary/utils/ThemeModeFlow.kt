/*
 * Maps each DataStore Preferences emission to the stored theme mode integer. It wraps the
 * downstream collector in ThemeModeCollector, which reads the "theme_mode" key that
 * PreferenceWriter.saveThemeMode writes.
 */
package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 主题模式读取Flow
 * 从DataStore中提取主题模式配置值
 */
class ThemeModeFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ThemeModeCollector(collector))
    }

    /**
     * 主题模式收集器 - 从Preferences中提取主题值
     */
    class ThemeModeCollector(
        private val downstream: FlowCollector<Int>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // 提取主题模式,默认值 = -999
            val themeMode = value[intPreferencesKey("theme_mode")] ?: -999
            // One value is emitted for every upstream emission, so an unchanged theme is emitted
            // again whenever other settings change.
            downstream.emit(themeMode)
        }
    }
}
