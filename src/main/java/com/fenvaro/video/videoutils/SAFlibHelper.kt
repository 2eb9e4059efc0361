package com.fenvaro.video.videoutils

import android.content.Context
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.annotation.StringRes

import java.io.File
import java.util.Locale

/**
 * 常用文件的mimeType类型获取
 * */
fun getMimeType(file: File): String {
    val mimeType = "file/*"
    // Missing files, directories and names without an extension get the fallback with no lookup.
    val extension = getSuffix(file) ?: return mimeType

    //在MIME和文件类型的匹配表中找到对应的MIME类型。
    val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    return if (!type.isNullOrEmpty()) {
        type
    } else {
        mimeType
    }
}

/**
 * 获取文件扩展名
 *
 * @param file 文件
 * @return 扩展名重不包含“.”
 */
private fun getSuffix(file: File?): String? {
    if (file == null || !file.exists() || file.isDirectory) return null

    val fileName = file.name
    if (fileName == "") return null
    // A trailing dot, as in "clip.", gives no extension rather than an empty one.
    if (fileName.endsWith(".")) return null

    val dotIndex = fileName.lastIndexOf(".")
    // For example, "Clip.MP4" yields "mp4".
    return if (dotIndex == -1) null else fileName.substring(dotIndex + 1).lowercase(Locale.US)
}

fun Context.showToast(string: String) {
    Toast.makeText(applicationContext, string, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes idStr: Int) {
    Toast.makeText(applicationContext, idStr, Toast.LENGTH_SHORT).show()
}

/**
 * Without the renamed JVM name, this would clash with the Int extension, which also compiles to
 * showToast(Context, int).
 */
@JvmName("showToastOf")
fun showToast(context: Context, @StringRes idStr: Int) = context.showToast(idStr)
