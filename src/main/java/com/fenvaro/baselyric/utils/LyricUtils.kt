/*
 * Pure delegation: every call forwards unchanged to LyricFileHelper, so behaviour on missing files
 * or failed writes is whatever that helper does.
 */
package com.fenvaro.baselyric.utils

import android.content.Context
import java.io.File

/** The lyric cache calls under the names the editor uses. */
object LyricUtils {
    fun getLyricFile(context: Context, id: Long): File = LyricFileHelper.getLrcFile(context, id)

    fun saveLyric(context: Context, id: Long, text: String): Boolean = LyricFileHelper.saveLyric(context, id, text)

    fun showToast(context: Context, messageRes: Int) = LyricFileHelper.showToast(context, messageRes)
}
