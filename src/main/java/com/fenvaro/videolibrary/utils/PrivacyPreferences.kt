package com.fenvaro.videolibrary.utils

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** The private-video lock: its PIN ("encrypt_pwd", empty before one is set) and the theme it shows in ("theme_mode"). */
object PrivacyPreferences {
    @JvmStatic
    fun getPassword(context: Context): Flow<String> = EncryptPwdFlow(context.getDataStore().data)

    @JvmStatic
    fun getLockType(context: Context): Flow<Int> = ThemeModeFlow(context.getDataStore().data)
}
