/*
 * Turns a MediaStore insert result into a listener call. A non-null uri gives onOperateSuccess and
 * a null one gives onOperateError, each with a one-element list holding a FileBean that carries
 * that uri.
 */
package com.fenvaro.video.videoutils

import android.net.Uri
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener

/**
 * Reports the MediaStore insert result: success when [uri] is set, error otherwise.
 */
internal fun notifyDecryptByUri(uri: Uri?, operateListener: OnOperateListener?){
    val fileBean = FileBean()
    fileBean.uri = uri
    if (uri == null) {
        operateListener?.onOperateError(OperateEnum.DECRYPT, arrayListOf(fileBean))
    } else {
        operateListener?.onOperateSuccess(OperateEnum.DECRYPT, arrayListOf(fileBean))
    }
}
