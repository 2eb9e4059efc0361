package com.fenvaro.video.videoutils.listener

import android.app.PendingIntent
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum

/** Result of a FileOperateUtils operation. A PendingIntent asks the user to allow it (Android 11+). */
interface OnOperateListener {
    fun onOperateSuccess(mode: OperateEnum, fileBeans: MutableList<FileBean>)
    fun onOperateError(mode: OperateEnum, fileBeans: MutableList<FileBean>)
    fun onOperateError(
        mode: OperateEnum,
        e: Exception,
        pendingIntent: PendingIntent? = null,
        fileBeans: MutableList<FileBean>? = null
    )
}
