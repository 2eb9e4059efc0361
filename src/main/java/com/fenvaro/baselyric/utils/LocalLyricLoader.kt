/*
 * Adds nothing of its own: the list, its order and any errors come straight from
 * LyricQueryHelper.listLyricFiles.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import app.lyric.LyricEntry

/** The .lrc files on the device, newest first. */
object LocalLyricLoader {
    fun loadLocalLyrics(context: Context): List<LyricEntry> = LyricQueryHelper.listLyricFiles(context)
}
