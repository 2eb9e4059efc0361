/*
 * Writes the encrypted password and the theme mode into the shared settings DataStore without
 * blocking the caller. Each save launches a fresh MainScope coroutine on the IO dispatcher and
 * returns immediately. A value written here therefore reaches readers such as EncryptPwdFlow and
 * ThemeModeFlow only after the edit completes.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * DataStore偏好设置写入工具类
 */
object PreferenceWriter {
    /** The theme mode the library screens follow (-1 = the system's). */
    @JvmField
    val NIGHT_MODE_KEY = intPreferencesKey("theme_mode")

    /**
     * 保存加密密码到设置
     */
    @JvmStatic
    fun savePassword(context: Context, pwd: String) {
        // 使用 IO 线程保存
        MainScope().launch(Dispatchers.IO) {
            context.getDataStore().edit { settings ->
                settings[stringPreferencesKey("encrypt_pwd")] = pwd
            }
        }
    }

    /**
     * 保存主题模式到设置
     */
    @JvmStatic
    fun saveThemeMode(context: Context, mode: Int) {
        // 使用 IO 线程保存
        MainScope().launch(Dispatchers.IO) {
            // Uses the same "theme_mode" key as NIGHT_MODE_KEY.
            context.getDataStore().edit { settings ->
                settings[intPreferencesKey("theme_mode")] = mode
            }
        }
    }
}
