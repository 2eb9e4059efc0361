package com.fenvaro.video.videoutils

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnBufferedListener
import com.fenvaro.video.videoutils.listener.OnOperateListener

/** The file operations FileOperateUtils offers. */
interface OperateListener {
    fun delete(context: Context, mode: OperateModeEnum, deleteFileBeans: List<FileBean>, onOperateListener: OnOperateListener?)

    fun encrypted(
        application: Application, mode: OperateModeEnum, videoUriString: String, videPath: String, videoSize: Long,
        bufferedListener: OnBufferedListener?, operateListener: OnOperateListener?
    )

    fun decrypt(
        application: Application, mode: OperateModeEnum, videoTitle: String, videoDisplayName: String, videoSize: Long,
        videoWidth: Int, videoHeight: Int, videoPath: String, videoLastCopyPath: String,
        bufferedListener: OnBufferedListener?, operateListener: OnOperateListener?
    )

    fun decrypt(
        application: Application, mode: OperateModeEnum, videoUriString: String, videPath: String, videoSize: Long,
        bufferedListener: OnBufferedListener?, operateListener: OnOperateListener?
    )

    fun rename(fragment: Fragment, mode: OperateModeEnum, id: Long, filePath: String?, newName: String?, onOperateListener: OnOperateListener?)

    fun rename(
        context: Context, mode: OperateModeEnum, fileId: Long, fileFolderPath: String?, fileNewTitle: String?,
        fileOldTitle: String?, extension: String?, onOperateListener: OnOperateListener?
    )

    fun cancelEncrypted()
    fun cancelDecrypt()
}
