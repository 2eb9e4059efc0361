/*
 * Maps a rename outcome to one listener call. A success that carries a URI yields a one-item list
 * with a fully filled FileBean. Anything else yields onOperateError with an empty list.
 */
package com.fenvaro.video.videoutils

import android.net.Uri
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import java.util.ArrayList

internal fun notifyRenameResult(
    isSuccess: Boolean,
    newNameUri: Uri?,
    newRenameFile: File,
    id: Long,
    newName: String,
    displayName: String,
    onOperateListener: OnOperateListener?,
) {
    if (isSuccess && newNameUri != null) {
        // fileName keeps the bare name and displayName the name with its extension. filePath is
        // the computed path, not one read back from storage.
        val newFileBean = FileBean(
            id = id,
            filePath = newRenameFile.path,
            fileUri = newNameUri,
            fileName = newName,
            displayName = displayName,
        )
        onOperateListener?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(newFileBean))
    } else {
        onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
    }
}
