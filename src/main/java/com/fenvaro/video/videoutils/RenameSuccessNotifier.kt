/*
 * Wraps one renamed FileBean in a single-item list and hands it to the listener's rename success
 * callback when a listener is set.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

fun notifyRenameSuccess(onOperateListener: OnOperateListener?, fileBean: FileBean) {
    onOperateListener?.onOperateSuccess(
        OperateEnum.RENAME,
        mutableListOf(fileBean)
    )
}
