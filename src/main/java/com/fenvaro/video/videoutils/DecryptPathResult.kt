/*
 * Same reporting as decryptFileResult, but for a nullable Path: a null path leaves the FileBean
 * path unset, and success needs afdLength to equal the bytes written, both cases using
 * OperateEnum.ENCRYPTED.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

import java.nio.file.Path


internal fun decryptPathResult(
    privatePath: Path?,
    afdLength: Long,
    success: Long,
    operateListener: OnOperateListener?
) {
    val fileB = FileBean()
    if (privatePath != null) {
        fileB.path = privatePath.toString()
    }
    if (afdLength == success) {
        operateListener?.onOperateSuccess(OperateEnum.ENCRYPTED, mutableListOf(fileB))
    } else {
        operateListener?.onOperateError(OperateEnum.ENCRYPTED, mutableListOf(fileB))
    }
}
