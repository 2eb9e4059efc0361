/*
 * Small extensions that show a toast from a string resource, and delete or copy a file named by
 * the receiver path string.
 */
package com.fenvaro.music.base.data.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

import java.io.File

fun Context.showToast(
    context: Context = this.applicationContext, @StringRes stringRes: Int, length: Int = 0
) {
    Toast.makeText(context, context.getString(stringRes), length).show()
}

fun String.deleteFile(): Boolean {
    val file = File(this)
    if (file.exists()) {
        file.delete()
        // true means the path existed when delete was called.
        return true
    }
    return false
}

fun String.copyFile(targetPath: String): Boolean {
    if (targetPath.isEmpty()) return false
    val file = File(this)
    if (file.exists()) {
        // overwrite = true replaces an existing target file.
        file.copyTo(File(targetPath), true)
        return true
    }
    return false
}
