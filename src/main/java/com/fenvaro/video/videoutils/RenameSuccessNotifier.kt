package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import tj.u_2

/**
 * Reports a successful rename with the converted file bean; a null listener is ignored.
 */
fun notifyRenameSuccess(onOperateListener: OnOperateListener?, fileBean: FileBean) {
    onOperateListener?.onOperateSuccess(
        OperateEnum.RENAME,
        u_2.g(fileBean)
    )
}
