/*
 * Builds a MediaStore delete request for the pending content URIs and gives its PendingIntent to
 * the listener through onOperateError, so the caller can launch the system confirmation.
 */
package com.fenvaro.video.videoutils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.exception.DeleteException
import com.fenvaro.video.videoutils.listener.OnOperateListener

@RequiresApi(Build.VERSION_CODES.R)
internal fun reportDeleteRequest(context: Context, pendingList: MutableList<Uri>, onOperateListener: OnOperateListener?) {
    // createDeleteRequest exists only from Android 11, hence RequiresApi.
    val intent = MediaStore.createDeleteRequest(context.contentResolver, pendingList)
    if (null != onOperateListener) {
        onOperateListener.onOperateError(OperateEnum.DELETE, DeleteException(""), intent)
    }
}
