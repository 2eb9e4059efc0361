/*
 * Publishes a video file into the shared Movies collection and reports the outcome to an operation
 * listener on the main thread. From Android Q on, the path, the Movies directory and a set of
 * column values go to insertVideo2MediaStore, and the uri it returns goes to notifyDecryptByUri.
 * Below Q, the file is copied to a caller-given path with writeFile2MediaStore and, if that
 * succeeds, handed to the media scanner, whose callback calls notifyDecryptByPath. An exception in
 * either branch is reported as a failed insert.
 */
package com.fenvaro.video.videoutils

import android.app.Application
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.video.videoutils.listener.OnBufferedListener
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Publishes a video to the public Movies collection: through MediaStore from Android Q on,
 * otherwise by copying to [videoLastCopyPath] and running a media scan.
 */
internal suspend fun FileOperateUtils.decryptToMediaStore(application: Application, videoPath: String, bufferedListener: OnBufferedListener?, videoLastCopyPath: String,
                                         videoTitle: String, videoDisplayName: String, videoSize: Long, videoWidth: Int,
                                         videoHeight: Int, operateListener: OnOperateListener?){
    try {
        // The branch follows the running API level: 29 or above uses MediaStore, anything lower
        // uses the direct copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.TITLE, videoTitle)
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, videoDisplayName)
            contentValues.put(MediaStore.Images.Media.SIZE, videoSize)
            contentValues.put(MediaStore.Images.Media.WIDTH, videoWidth)
            contentValues.put(MediaStore.Images.Media.HEIGHT, videoHeight)
            // IS_PENDING is written as 0, so the row is inserted as not pending.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            val contentResolver = application.contentResolver
            val uri = insertVideo2MediaStore(
                contentResolver,
                videoPath,
                Environment.DIRECTORY_MOVIES,
                contentValues,
                bufferedListener
            )
            // insertVideo2MediaStore may return null; notifyDecryptByUri turns a null uri into
            // onOperateError and any other uri into onOperateSuccess, here on the main thread.
            withContext(Dispatchers.Main){
                notifyDecryptByUri(uri, operateListener)
            }
        } else {
            val fileSource = File(videoPath)
            // A missing source ends the call without any listener callback.
            if (!fileSource.exists()) {
                return
            }
            val fileTarget = File(videoLastCopyPath)
            // Any file already at the target path is removed before the copy.
            if (fileTarget.exists()) {
                fileTarget.delete()
            }
            val inputStream = FileInputStream(fileSource)
            val outputStream = FileOutputStream(fileTarget)
            val reachSuccessful = writeFile2MediaStore(
                BufferedInputStream(inputStream),
                BufferedOutputStream(outputStream),
                bufferedListener
            )
            // Only a copy that writeFile2MediaStore reports as complete is scanned; on false the
            // listener hears nothing.
            if (reachSuccessful) {
                val filesToScan = arrayOf(fileTarget.path)
                val mimeTypes = arrayOf("video/*")
                // The scanner's completion callback is not a coroutine, so a new MainScope
                // coroutine moves the notifyDecryptByPath call onto the main thread; a null uri
                // from the scan is reported as an error.
                MediaScannerConnection.scanFile(
                    application, filesToScan, mimeTypes
                ) { path, uri -> MainScope().launch(Dispatchers.Main) { notifyDecryptByPath(path, uri, operateListener) } }
            }
        }
    } catch (ignore: Exception) {
        // Exceptions are printed, and the listener receives a result without a uri.
        ignore.printStackTrace()
        // For example, if the insert throws, the listener gets onOperateError with one FileBean
        // whose uri is null.
        withContext(Dispatchers.Main){
            notifyDecryptByUri(null, operateListener)
        }
    }
}
