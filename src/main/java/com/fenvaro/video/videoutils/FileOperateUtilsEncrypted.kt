/*
 * Copies a video into the app's private files directory under a fresh timestamped name, and
 * reports the result to the optional listener on the main thread. Below Android O it reads the
 * plain file at videPath. From O on it opens videoUriString through the content resolver and
 * copies with the NIO overload of FileOperateUtils.copy. Progress goes to bufferedListener during
 * the copy. Either branch sends a failure to onOperateError with OperateEnum.ENCRYPTED after
 * removing the partial target.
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
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun encryptVideo(
    application: Application,
    videoUriString: String,
    bufferedListener: OnBufferedListener?,
    videPath: String,
    videoSize: Long,
    operateListener: OnOperateListener?
) {
    // The millisecond timestamp makes the name, so two calls within the same millisecond produce
    // the same target name.
    val name = "VID_${System.currentTimeMillis()}"
    // java.nio.file is only available from API 26, older devices copy with plain streams
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        var afd: AssetFileDescriptor? = null
        var outputStream: FileOutputStream? = null
        var inputStream: FileInputStream? = null
        // The target is held in a Ref so the catch block can still see whatever was created before
        // the failure.
        val newFile = Ref.ObjectRef<File>()
        try {
            val videoPrivateDir = File(FileOperateUtils.getPrivateFileDirPath(application))
            if (!videoPrivateDir.exists()) {
                videoPrivateDir.mkdir()
            }
            // The name is appended with no separator, so getPrivateFileDirPath must return a path
            // ending in one.
            newFile.element = File("${FileOperateUtils.getPrivateFileDirPath(application)}$name")
            if (!newFile.element!!.exists()) {
                newFile.element!!.createNewFile()
            }
            val file = File(videPath)
            // If the source file is missing, nothing is copied and neither listener callback
            // fires.
            if (file.exists()) {
                inputStream = file.inputStream()
                outputStream = newFile.element!!.outputStream()
                // The listener gets the real file length, while progress is measured against the
                // caller-supplied videoSize.
                val length = file.length()
                val copy =
                    FileOperateUtils.copy(inputStream, outputStream, bufferedListener, videoSize)
                FileOperateUtils.close(inputStream)
                FileOperateUtils.close(outputStream)
                withContext(Dispatchers.Main) {
                    reportEncryptedFile(newFile, length, copy, operateListener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletes the partly written copy so a failed run leaves no stray file.
            newFile.element?.delete()
            FileOperateUtils.close(inputStream)
            FileOperateUtils.close(afd)
            FileOperateUtils.close(outputStream)
            withContext(Dispatchers.Main) {
                operateListener?.onOperateError(OperateEnum.ENCRYPTED, e)
            }
        }
    } else {
        var inputStream: InputStream? = null
        var afd: AssetFileDescriptor? = null
        val newPath = Ref.ObjectRef<Path>()
        try {
            afd = Uri.parse(videoUriString).let {
                application.contentResolver.openAssetFileDescriptor(it, "r")
            }
            // A null descriptor returns quietly, without any success or error callback.
            if (null == afd) return
            newPath.element = Paths.get("${FileOperateUtils.getPrivateFileDirPath(application)}$name")
            if (!Files.exists(newPath.element)) {
                Files.createDirectories(newPath.element)
            }
            inputStream = afd.createInputStream()
            // The descriptor's length is the total used for both progress and the final report.
            val length = afd.length
            val copy = FileOperateUtils.copy(
                inputStream,
                newPath.element,
                length,
                bufferedListener,
                StandardCopyOption.REPLACE_EXISTING
            )
            FileOperateUtils.close(inputStream)
            FileOperateUtils.close(afd)
            withContext(Dispatchers.Main) {
                reportEncryptedPath(newPath, length, copy, operateListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes the target path on failure, much as the older branch deletes its file.
            newPath.element?.let { Files.delete(it) }
            FileOperateUtils.close(inputStream)
            FileOperateUtils.close(afd)
            FileOperateUtils.close(null)
            withContext(Dispatchers.Main) {
                operateListener?.onOperateError(OperateEnum.ENCRYPTED, e)
            }
        }
    }
}
