/*
 * Reports the given beans to the listener as a successful DELETE, or does nothing if the listener
 * is null.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

internal fun reportDeleteSuccess(onOperateListener: OnOperateListener?, deleteSuccessList: ArrayList<FileBean>) {
    if (null != onOperateListener) {
        onOperateListener.onOperateSuccess(OperateEnum.DELETE, deleteSuccessList)
    }
}
