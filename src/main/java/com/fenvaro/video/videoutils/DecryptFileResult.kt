/*
 * Turns a finished copy into one listener callback: the file's path goes into a single FileBean,
 * reported as success under OperateEnum.ENCRYPTED when success equals size, otherwise as an error.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

import java.io.File


internal fun decryptFileResult(
    privateFile: File,
    size: Long,
    success: Long,
    operateListener: OnOperateListener?
) {
    val fileB = FileBean()
    fileB.path = privateFile.path
    if (size == success) {
        operateListener?.onOperateSuccess(OperateEnum.ENCRYPTED, mutableListOf(fileB))
    } else {
        operateListener?.onOperateError(OperateEnum.ENCRYPTED, mutableListOf(fileB))
    }
}
