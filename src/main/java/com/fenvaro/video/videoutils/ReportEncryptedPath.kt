/*
 * Reports an ENCRYPTED result for a path held in a Ref, choosing success or error by whether
 * afdLength equals success.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.nio.file.Path
import kotlin.jvm.internal.Ref

internal fun reportEncryptedPath(privatePath: Ref.ObjectRef<out Path?>, afdLength: Long, success: Long, operateListener: OnOperateListener?) {
    val fileBean = FileBean().apply {
        // A null path leaves the bean's path unset, but a result is still reported.
        privatePath.element?.let { path = it.toString() }
    }
    if (afdLength == success) {
        operateListener?.onOperateSuccess(OperateEnum.ENCRYPTED, arrayListOf(fileBean))
    } else {
        operateListener?.onOperateError(OperateEnum.ENCRYPTED, arrayListOf(fileBean))
    }
}
