/*
 * Passes beans deleted before Android 11 to the listener as a successful DELETE; a null listener
 * means nothing is reported.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

internal fun reportLegacyDeleteSuccess(onOperateListener: OnOperateListener?, deleteSuccessList: ArrayList<FileBean>) {
    if (null != onOperateListener) {
        onOperateListener.onOperateSuccess(OperateEnum.DELETE, deleteSuccessList)
    }
}
