/*
 * Reports a failed delete with an empty file list, so no file is named; a null listener receives
 * nothing.
 */
package com.fenvaro.video.videoutils

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.util.ArrayList

internal fun notifyDeleteFailed(onOperateListener: OnOperateListener?){
    val bundleList = ArrayList<FileBean>()
    onOperateListener?.onOperateError(OperateEnum.DELETE, bundleList)
}
