/*
 * Gatekeeper for pasted lyric text: it parses the text, stores it only when parsing found lines,
 * and offers a toast helper for the result message.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import android.widget.Toast
import com.fenvaro.lyriclibrary.utils.LyricFileUtils

/** Imports lyric text copied from a web page as a song's cached lyric. */
object ImportHelper {

    /** Saves [text] to song [songId]'s lyric cache; false when it holds no timed lyric line. */
    fun importLyric(context: Context, songId: Long, text: String): Boolean {
        // Rejected text is never written, so a failed import leaves any cached lyric as it was;
        // otherwise the save call's own result is returned.
        if (LyricFileUtils.parseLyric(text).isEmpty()) return false
        return LyricFileHelper.saveLyric(context, songId, text)
    }

    fun showMessage(context: Context, resId: Int) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
    }
}
