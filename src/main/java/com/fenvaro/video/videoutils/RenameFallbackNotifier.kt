/*
 * Turns the outcome of a storage-framework rename into one listener call. A success that carries a
 * URI produces a one-item list whose FileBean holds only that URI and the file-URI flag. Every
 * other outcome produces an error with an empty list.
 */
package com.fenvaro.video.videoutils

import android.net.Uri
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.util.ArrayList

internal fun notifyRenameFallback(
    isSuccess: Boolean,
    newNameUri: Uri?,
    onOperateListener: OnOperateListener?,
) {
    // A reported success without a URI still goes to onOperateError, because there would be
    // nothing to build the bean from.
    if (isSuccess && newNameUri != null) {
        val newFileBean = FileBean(
            isFileUri = true,
            fileUri = newNameUri,
        )
        onOperateListener?.onOperateSuccess(OperateEnum.RENAME, mutableListOf(newFileBean))
    } else {
        onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
    }
}

/** The SAF rename callback that reports through [notifyRenameFallback]. */
internal fun renameCallback(onOperateListener: OnOperateListener?) =
    SAFUtils.FileOperateCallback { isSuccess, newNameUri -> notifyRenameFallback(isSuccess, newNameUri, onOperateListener) }
