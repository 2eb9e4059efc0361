/*
 * Copies a video into the app's private directory under a timestamped name and reports the result
 * on the main thread. Below Android O the source is a file path read through FileInputStream and
 * copied stream to stream. From O on, the source is a content uri opened through an
 * AssetFileDescriptor and copied with the Path overload of copy. Both branches pass the source
 * size and the copied count to a result helper. On an exception they delete the target, close what
 * is open and call onOperateError.
 */
package com.fenvaro.video.videoutils

import android.app.Application
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.listener.OnBufferedListener
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies a hidden video into the app's private directory and reports the result on the main thread.
 * Below Android O the source is read from [videoPath], otherwise from [videoUriString].
 */
internal suspend fun FileOperateUtils.decryptVideoFile(application: Application, videoUriString: String, bufferedListener: OnBufferedListener?, videoPath: String,
                                      videoSize: Long, operateListener: OnOperateListener?){
    // The name is VID_ followed by the current epoch milliseconds, so a clock value of 1234 gives
    // VID_1234. It is appended directly to the private directory path.
    val fileName: String = "VID_" + System.currentTimeMillis()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        var fileTarget: File? = null
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            val targetFileDir = File(getPrivateFileDirPath(application))
            if (!targetFileDir.exists()) {
                targetFileDir.mkdir()
            }
            fileTarget = File(getPrivateFileDirPath(application) + fileName)
            if (!fileTarget.exists()) {
                fileTarget.createNewFile()
            }
            val fileSource = File(videoPath)
            if (!fileSource.exists()) {
                // A missing source returns without notifying the listener.
                return
            }
            inputStream = FileInputStream(fileSource)

            outputStream = FileOutputStream(fileTarget)

            // The source file's length and the count returned by copy are both handed to
            // decryptFileResult on the main thread.
            val totalSize = fileSource.length()
            val size = copy(inputStream, outputStream, bufferedListener, videoSize)
            // The streams are closed before the switch to the main thread, so the listener only
            // runs once writing has ended.
            close(inputStream)
            close(outputStream)
            withContext(Dispatchers.Main){
                decryptFileResult(fileTarget, totalSize, size, operateListener)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            // fileTarget is still null if the failure came before it was assigned; otherwise the
            // partly written file is removed.
            fileTarget?.delete()
            close(inputStream)
            close(null)
            close(outputStream)
            withContext(Dispatchers.Main) {
                operateListener?.onOperateError(OperateEnum.DECRYPT, ignore)
            }
        }
    }else{
        var pathTarget: Path? = null
        var assetFileDescriptor: AssetFileDescriptor? = null
        var inputStream: InputStream? = null
        try {
            assetFileDescriptor =
                application.contentResolver.openAssetFileDescriptor(Uri.parse(videoUriString), "r") ?: return

            pathTarget = Paths.get(getPrivateFileDirPath(application) + fileName)
            if (!Files.exists(pathTarget)) {
                Files.createDirectories(pathTarget)
            }

            inputStream = assetFileDescriptor.createInputStream()

            // The length is AssetFileDescriptor.UNKNOWN_LENGTH (-1) when the provider cannot tell
            // the size; that value goes to copy and decryptPathResult unchanged.
            val totalSize = assetFileDescriptor.length
            val size = copy(inputStream, pathTarget, totalSize, bufferedListener, StandardCopyOption.REPLACE_EXISTING)
            close(inputStream)
            close(assetFileDescriptor)
            withContext(Dispatchers.Main){
                decryptPathResult(pathTarget, totalSize ,size, operateListener)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            // The target path is removed before the error is reported.
            pathTarget?.let {
                Files.delete(it)
            }
            close(inputStream)
            close(assetFileDescriptor)
            close(null)
            withContext(Dispatchers.Main) {
                operateListener?.onOperateError(OperateEnum.DECRYPT, ignore)
            }
        }
    }
}
