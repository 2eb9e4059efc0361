/*
 * Singleton that writes a song's lyric text to the cache. It pushes the text to LrcManager only
 * for the song currently held there.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context
import com.fenvaro.baselyric.utils.LyricFileHelper

/** Saves a song's lyric text to the lyric cache. */
class LyricManager private constructor() {

    /** Writes [text] as song [id]'s cached lyric and shows it when [id] is the playing song. */
    fun saveLyric(context: Context, id: Long, text: String) {
        LyricFileHelper.saveLyric(context, id, text)
        // For any other song the text is only stored, to be read later when that song's lyric is
        // loaded from the cache.
        if (LrcManager.getInstance().currentId == id) {
            LrcManager.getInstance().setLyricText(context, id, text)
        }
    }

    companion object {
        private val instance = LyricManager()

        @JvmStatic
        fun getInstance(): LyricManager = instance
    }
}
