package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

/**
 * Reports a failed rename with an empty list; a null listener is ignored.
 */
fun notifyRenameError(onOperateListener: OnOperateListener?) {
    onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
}
