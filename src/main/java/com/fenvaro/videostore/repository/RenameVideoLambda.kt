/*
 * Renames a video through MediaStore, then records the new title, file name and path in the local
 * database, emitting null on success or an exception on failure. The file on disk is renamed
 * directly only before Android 10 or while legacy external storage is in effect. On newer storage
 * modes, only the MediaStore row and the database are updated.
 */
package com.fenvaro.videostore.repository

import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import com.fenvaro.videostore.po.Video
import exception.RenameFailedException
import java.io.File

internal class RenameVideoLambda(
    private val title: String,
    private val video: Video,
    private val repository: VideoRepository
) : suspend (LiveDataScope<Exception?>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Exception?>) {
        try {
            // For the title clip and the extension mp4, this gives clip.mp4 in the video's folder.
            val fileName = "$title.${video.extension}"
            val newFile = File(video.folder, fileName)
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, fileName)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                contentValues.put(MediaStore.Audio.AudioColumns.DATA, newFile.path)
            }
            val uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id)
            val affected = repository.application.contentResolver
                .update(uri, contentValues, MediaStore.MediaColumns._ID + " = ?",
                    arrayOf(video.id.toString())
                )
            // If no rows were updated, MediaStore did not accept the rename, so neither the
            // database nor the file is touched.
            if (affected <= 0) {
                scope.emit(RenameFailedException())
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                repository.database.videoDao().updateName(video.id, title, fileName, newFile.path)
                scope.emit(null)
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Environment.isExternalStorageLegacy()) {
                    repository.database.videoDao().updateName(video.id, title, fileName, newFile.path)
                    scope.emit(null)
                    return
                }
            }
            // This is reached before Android 10, or on Android 10 with legacy external storage,
            // and here the file is moved on disk.
            val oldFile = File(video.folder, video.fileName)
            if (oldFile.renameTo(newFile)) {
                repository.database.videoDao().updateName(video.id, title, fileName, newFile.path)
                scope.emit(null)
            } else scope.emit(RenameFailedException())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            scope.emit(e)
        }
    }
}
