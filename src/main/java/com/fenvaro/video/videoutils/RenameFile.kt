/*
 * Renames a video or a folder and reports the outcome to an OnOperateListener. renameFile picks a
 * path by mode and by whether the path is on the SD card. SD-card videos go to requestRename.
 * Other videos go to FileOperateUtils.rename. SD-card folders first pass a SAF permission check
 * and then go to SAFUtils.rename. Local folders are renamed with File.renameTo, then every file is
 * rescanned, and results gather in the shared FileOperateUtils.scanFileList until the expected
 * count arrives. rename changes a MediaStore video row and, on legacy storage, also renames the
 * file on disk.
 */
package com.fenvaro.video.videoutils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.exception.RenameFailedException
import com.fenvaro.video.videoutils.exception.RenamedException
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renames a video or a folder at [filePath] to [name] and reports the result to [onOperateListener].
 */
suspend fun renameFile(
    fragment: Fragment,
    filePath: String?,
    name: String?,
    operateModeEnum: OperateModeEnum,
    videoId: Long,
    onOperateListener: OnOperateListener?
) {
    // A null or empty path or name reports an error on the main thread and leaves the file alone.
    if (filePath.isNullOrEmpty() || name.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            notifyRenameError(onOperateListener)
        }
    } else {
        val file = File(filePath!!)
        if (operateModeEnum == OperateModeEnum.VIDEO) {
            // For a path such as "/a/clip.mp4", the non-SD branch passes parent "/a", the new
            // name, base name "clip" and extension "mp4".
            if (SAFUtils.isSdCardByPath(filePath!!)) {
                withContext(Dispatchers.Main) {
                    requestRename(fragment, filePath, name, file, videoId, onOperateListener)
                }
            } else {
                FileOperateUtils.rename(
                    fragment.requireContext(),
                    operateModeEnum,
                    videoId,
                    file.parent,
                    name,
                    file.nameWithoutExtension,
                    file.extension,
                    onOperateListener
                )
            }
        } else if (operateModeEnum == OperateModeEnum.FOLDER) {
            if (SAFUtils.isSdCardByPath(filePath!!)) {
                withContext(Dispatchers.IO) {
                    // The check itself runs on IO, and its grant callback starts a separate
                    // MainScope coroutine, so SAFUtils.rename can run after renameFile has
                    // returned.
                    SAFUtils.checkAndRequestSafPermission(fragment, filePath) {
                        MainScope().launch(Dispatchers.Main) {
                            SAFUtils.rename(
                                fragment.requireContext(),
                                filePath,
                                name,
                                renameCallback(onOperateListener)
                            )
                        }
                    }
                }
            } else {
                // The target is a sibling of the old folder: "/a/old" renamed to "new" becomes
                // "/a/new". A folder with no parent gets the bare name.
                var newPath = file.parent
                newPath = if (newPath != null) newPath + File.separator + name else name
                val newFile = File(newPath)
                // An existing target reports RenamedException and leaves the folder untouched.
                if (newFile.exists()) {
                    withContext(Dispatchers.Main) {
                        onOperateListener?.onOperateError(OperateEnum.RENAME, RenamedException())
                    }
                } else {
                    if (file.renameTo(newFile)) {
                        // Every file under the folder is scanned at its new and its old path, so
                        // two scan results come per file.
                        val size = newFile.walk().count { it.isFile } * 2
                        // The list is shared, so it is cleared before scanning starts. Only
                        // results from this rename then count towards size.
                        FileOperateUtils.scanFileList.clear()
                        // A folder without files gets no scan result, so it reports at once.
                        if (size == 0) {
                            withContext(Dispatchers.Main) {
                                onOperateListener?.onOperateSuccess(OperateEnum.RENAME, FileOperateUtils.scanFileList)
                            }
                        }
                        FileOperateUtils.scanFiles(
                            fragment.requireContext(),
                            file,
                            newFile
                        ) { path, uri ->
                            val fileBean = FileBean()
                            // A null scanned path keeps the FileBean's default path, while the uri
                            // is stored as given.
                            path?.let { fileBean.path = it }
                            fileBean.uri = uri
                            FileOperateUtils.scanFileList.add(fileBean)
                            // The success callback fires once the last scan result is in; a
                            // folder with 2 files reports after the fourth.
                            if (size == FileOperateUtils.scanFileList.size) {
                                // The scan callback is not a coroutine, so success goes to the
                                // main thread through a new MainScope launch.
                                MainScope().launch(Dispatchers.Main) {
                                    onOperateListener?.onOperateSuccess(
                                        OperateEnum.RENAME,
                                        FileOperateUtils.scanFileList
                                    )
                                }
                            }
                        }
                    } else {
                        // A failed renameTo passes an empty list as the error payload rather than
                        // an exception.
                        MainScope().launch(Dispatchers.Main) {
                            onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
                        }
                    }
                }
            }
        }
    }
}

/**
 * Acts only in VIDEO mode. Any other mode returns without calling the listener.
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
            // If any of the four name parts is missing, the call reports RenameFailedException and
            // stops.
            if (path.isNullOrEmpty()
                || title.isNullOrEmpty()
                || oldTitle.isNullOrEmpty()
                || fileExt.isNullOrEmpty()
            ) {
                withContext(Dispatchers.Main) {
                    operate?.onOperateError(OperateEnum.RENAME, RenameFailedException())
                }
                return
            }
            // For example, title "b", oldTitle "a" and fileExt "mp4" give "b.mp4" and "a.mp4" in
            // the folder path.
            val newFileName = "$title.$fileExt"
            val oldFileName = "$oldTitle.$fileExt"

            val newFile = File(path, newFileName)
            val values = ContentValues()
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFileName)
            // Below API 30 the DATA column is also set to the new full path.
            if (Build.VERSION.SDK_INT < 30) {
                values.put(MediaStore.Files.FileColumns.DATA, newFile.path)
            }
            val videoUri: Uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            // The row is matched by id both in the URI and in the selection. A count of 0 means no
            // row changed and is reported as a failure.
            val row = context.contentResolver
                .update(videoUri, values, BaseColumns._ID + " = ?", arrayOf(id.toString()))
            if (row > 0) {
                // On API 30 and above, the provider update alone counts as the rename, and the
                // file on disk is not touched here.
                if (Build.VERSION.SDK_INT >= 30) {
                    val fileBean = FileBean(id, newFile.path, null, title, null, newFileName)
                    withContext(Dispatchers.Main) {
                        operate?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(fileBean))
                    }
                } else {
                    // On API 29 with scoped storage active, the same applies as on API 30 and
                    // above.
                    if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
                        val fileBean =
                            FileBean(id, newFile.path, null, title, null, newFileName)
                        withContext(Dispatchers.Main) {
                            operate?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(fileBean))
                        }
                    } else {
                        // On legacy storage, the file on disk is renamed from the old name to the
                        // new one after the row update.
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
            // Any exception is printed and then passed to the listener as the error.
            e.printStackTrace()
            withContext(Dispatchers.Main) { operate?.onOperateError(OperateEnum.RENAME, e) }
        }
    }
}
