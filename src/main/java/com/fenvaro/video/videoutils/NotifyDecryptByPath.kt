package com.fenvaro.video.videoutils

import android.net.Uri
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

/**
 * Reports the media scan result for [path]: success when the scanner returned a [uri], error otherwise.
 */
internal fun notifyDecryptByPath(path: String, uri: Uri?, operateListener: OnOperateListener?){
    val fileBean = FileBean()
    // The bean carries the scanned file path parsed as a Uri, not the content uri returned by the
    // scanner. That uri only decides success or error.
    fileBean.uri = Uri.parse(path)
    if (uri == null) {
        operateListener?.onOperateError(OperateEnum.DECRYPT, arrayListOf(fileBean))
    } else {
        operateListener?.onOperateSuccess(OperateEnum.DECRYPT, arrayListOf(fileBean))
    }
}
