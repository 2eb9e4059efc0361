package com.fenvaro.video.videoutils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.exception.RenameFailedException
import com.fenvaro.video.videoutils.listener.OnOperateListener

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renames a video's MediaStore row by id and reports the outcome on the main thread; does nothing
 * unless mode is VIDEO.
 */
suspend fun rename(
    mode: OperateModeEnum,
    path: String?,
    title: String?,
    oldTitle: String?,
    fileExt: String?,
    id: Long,
    context: Context,
    operate: OnOperateListener?
) {
    if (mode == OperateModeEnum.VIDEO) {
        try {
            if (path.isNullOrEmpty()
                || title.isNullOrEmpty()
                || oldTitle.isNullOrEmpty()
                || fileExt.isNullOrEmpty()
            ) {
                // Listener callbacks always run on Dispatchers.Main, so the caller may touch UI
                // from them.
                withContext(Dispatchers.Main) {
                    operate?.onOperateError(OperateEnum.RENAME, RenameFailedException())
                }
                return
            }
            // The extension is reused for both names, so a rename never changes the file type;
            // e.g. "clip" and "mp4" give "clip.mp4".
            val newFileName = "$title.$fileExt"
            val oldFileName = "$oldTitle.$fileExt"

            val newFile = File(path, newFileName)
            val values = ContentValues()
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFileName)
            // Below API 30 the DATA column is written too so the row's path matches the new name.
            if (Build.VERSION.SDK_INT < 30) {
                values.put(MediaStore.Files.FileColumns.DATA, newFile.path)
            }
            val videoUri: Uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            val row = context.contentResolver
                .update(videoUri, values, BaseColumns._ID + " = ?", arrayOf(id.toString()))
            if (row > 0) {
                // From API 30 the provider update alone is treated as the rename; no File call is
                // made.
                if (Build.VERSION.SDK_INT >= 30) {
                    val fileBean = FileBean(id, newFile.path, null, title, null, newFileName)
                    withContext(Dispatchers.Main) {
                        operate?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(fileBean))
                    }
                } else {
                    // On API 29 without legacy storage direct file access is not used, so the row
                    // update counts as success.
                    if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
                        val fileBean =
                            FileBean(id, newFile.path, null, title, null, newFileName)
                        withContext(Dispatchers.Main) {
                            operate?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(fileBean))
                        }
                    } else {
                        // On legacy storage the file on disk is renamed after the row update; if
                        // this fails, the row already holds the new name.
                        val oldFile = File(path, oldFileName)
                        val success = oldFile.renameTo(newFile)
                        if (success) {
                            val fileBean =
                                FileBean(id, newFile.path, null, title, null, newFileName)
                            withContext(Dispatchers.Main) {
                                operate?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(fileBean))
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                operate?.onOperateError(OperateEnum.RENAME, RenameFailedException())
                            }
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    operate?.onOperateError(OperateEnum.RENAME, RenameFailedException())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { operate?.onOperateError(OperateEnum.RENAME, e) }
        }
    }
}
