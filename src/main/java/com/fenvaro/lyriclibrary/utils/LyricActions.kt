/*
 * Builds both action strings by adding a fixed suffix to the app's package name, for example
 * "<package>.lyric.LOAD". The sender and any receiver therefore compute identical strings.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context

/** Broadcast actions sent when the lyric of the playing song is reset or loaded. */
object LyricActions {
    @JvmStatic
    fun resetAction(context: Context): String = context.packageName + ".lyric.RESET"

    @JvmStatic
    fun loadAction(context: Context): String = context.packageName + ".lyric.LOAD"
}
