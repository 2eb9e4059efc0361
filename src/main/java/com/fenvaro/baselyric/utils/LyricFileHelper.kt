package com.fenvaro.baselyric.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * File-system operations for the lyric cache directory, plus keyboard and toast helpers.
 */
object LyricFileHelper {

    /**
     * Lives under cacheDir, so the system may remove cached lyrics when storage runs low.
     */
    fun getLrcDir(context: Context): File = File(context.cacheDir, "lrc")

    /**
     * One file per song id, e.g. id 42 maps to cacheDir/lrc/42.lrc.
     */
    fun getLrcFile(context: Context, id: Long): File =
        File(getLrcDir(context), "$id.lrc")

    /**
     * Target comes first, source second. Returns false when the source is missing or the copy
     * throws; an existing target is overwritten.
     */
    fun copyFile(targetFile: File, srcFile: File): Boolean {
        return try {
            if (srcFile.exists()) {
                srcFile.copyTo(targetFile, overwrite = true)
                targetFile.exists()
            } else false
        } catch (e: Exception) {
            e.printStackTrace(); false
        }
    }

    fun copyToCache(context: Context, id: Long, srcFile: File): Boolean =
        copyFile(getLrcFile(context, id), srcFile)

    /** Deletes the existing file (if any) and writes [lyricString] as UTF-8 text. */
    fun writeLyricText(targetFile: File, lyricString: String): Boolean {
        targetFile.mkdirs()
        if (targetFile.exists()) targetFile.delete()
        try {
            // toByteArray() with no argument encodes as UTF-8.
            FileOutputStream(targetFile).use { fos ->
                fos.write(lyricString.toByteArray())
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun saveLyric(context: Context, id: Long, lyricString: String): Boolean =
        writeLyricText(getLrcFile(context, id), lyricString)

    /** Hides the soft keyboard tied to the current focused view of [activity]. */
    fun hideKeyboard(activity: Activity): Boolean = try {
        // Uses the focused view's window token; with nothing focused the token is null.
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    } catch (e: Exception) {
        e.printStackTrace(); false
    }

    /** Shows the soft keyboard focused on [view]. */
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 requests a plain show with no forcing.
        imm.showSoftInput(view, 0)
    }

    /** Convenience Toast wrapper using string resources. */
    fun showToast(context: Context, messageRes: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, context.getString(messageRes), duration).show()
    }
}
