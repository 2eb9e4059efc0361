/*
 * Reports an ENCRYPTED result for the file held in a Ref; it is a success only when the two counts
 * match.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import kotlin.jvm.internal.Ref

internal fun reportEncryptedFile(privateFile: Ref.ObjectRef<File>, size: Long, success: Long, operateListener: OnOperateListener?) {
    val fileBean = FileBean().apply {
        // The !! throws if the reference holds no file, before any listener call.
        path = privateFile.element!!.path
    }
    if (size == success) {
        operateListener?.onOperateSuccess(OperateEnum.ENCRYPTED, arrayListOf(fileBean))
    } else {
        operateListener?.onOperateError(OperateEnum.ENCRYPTED, arrayListOf(fileBean))
    }
}
