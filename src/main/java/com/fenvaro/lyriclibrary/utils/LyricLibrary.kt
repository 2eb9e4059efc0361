/*
 * Singleton entry point that reloads a song's cached lyric file through LrcManager. It also
 * exposes LrcManager's current lines to callers as an untyped list.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context
import com.fenvaro.baselyric.utils.LyricFileHelper

/** Entry to the lyric of the playing song. */
class LyricLibrary private constructor() {

    /** Reloads song [id]'s lyric from the lyric cache. */
    fun refreshLyric(context: Context, id: Long) {
        // A missing or unreadable cache file reads as "". LrcManager then reports Failed and sends
        // the reset action.
        LrcManager.getInstance().setLyricFile(context, id, LyricFileHelper.getLrcFile(context, id))
    }

    companion object {
        private val instance = LyricLibrary()

        @JvmStatic
        fun getInstance(): LyricLibrary = instance

        /** Lines of the playing song's lyric. */
        @JvmStatic
        fun getLyrics(): List<*> = LrcManager.getInstance().lyricList
    }
}
