package com.fenvaro.video.videoutils

import androidx.fragment.app.Fragment
import bk.f_2
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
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
    // A null or empty path or name ends the call with an argument error on the main thread.
    if (filePath.isNullOrEmpty() || name.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            renameArgumentError(onOperateListener)
        }
    } else {
        val file = File(filePath!!)
        if (operateModeEnum == OperateModeEnum.VIDEO) {
            if (SAFUtils.isSdCardByPath(filePath!!)) {
                withContext(Dispatchers.Main) {
                    renameVideoOnSdCard(fragment, filePath, name, file, videoId, onOperateListener)
                }
            } else {
                FileOperateUtils.rename(
                    fragment.requireContext(),
                    operateModeEnum,
                    videoId,
                    file.parent,
                    name,
                    f_2.d(file),
                    f_2.c(file),
                    onOperateListener
                )
            }
        } else if (operateModeEnum == OperateModeEnum.FOLDER) {
            if (SAFUtils.isSdCardByPath(filePath!!)) {
                withContext(Dispatchers.IO) {
                    // The rename runs only after SAF access is granted, and is posted to the main
                    // thread from the permission callback.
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
                // The new folder keeps the old parent directory; with no parent the bare name is
                // used as a path relative to the working directory.
                var newPath = file.parent
                newPath = if (newPath != null) newPath + File.separator + name else name
                val newFile = File(newPath)
                // An existing target is reported as a rename error instead of being overwritten or
                // merged.
                if (newFile.exists()) {
                    withContext(Dispatchers.Main) {
                        onOperateListener?.onOperateError(OperateEnum.RENAME, RenamedException())
                    }
                } else {
                    if (file.renameTo(newFile)) {
                        var size = 0
                        newFile.listFiles()?.let {
                            size = it.size
                        }
                        // The shared scan list is cleared first so entries from an earlier
                        // operation do not count toward the completion check below.
                        FileOperateUtils.scanFileList.clear()
                        FileOperateUtils.scanFiles(
                            fragment.requireContext(),
                            file,
                            newFile
                        ) { path, uri ->
                            val fileBean = FileBean()
                            path?.let { fileBean.path = it }
                            fileBean.uri = uri
                            FileOperateUtils.scanFileList.add(fileBean)
                            // The success callback fires only when the number of scanned entries
                            // equals the child count of the renamed folder taken just after the
                            // rename; a folder with 2 children reports after the second scan
                            // result, and an empty folder whose scan yields no result never
                            // reports.
                            if (size == FileOperateUtils.scanFileList.size) {
                                MainScope().launch(Dispatchers.Main) {
                                    onOperateListener?.onOperateSuccess(
                                        OperateEnum.RENAME,
                                        FileOperateUtils.scanFileList
                                    )
                                }
                            }
                        }
                    } else {
                        // A failed rename reports an empty list as the error payload.
                        MainScope().launch(Dispatchers.Main) {
                            onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
                        }
                    }
                }
            }
        }
    }
}
