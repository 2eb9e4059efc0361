/*
 * Reports a rename failure to the listener with an empty list; with a null listener it does
 * nothing.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.util.ArrayList

internal fun notifyRenameError(onOperateListener: OnOperateListener?) {
    onOperateListener?.onOperateError(OperateEnum.RENAME, ArrayList())
}
