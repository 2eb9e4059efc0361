/*
 * Renames one video to the given title, keeping its extension, in MediaStore and then in the
 * database. Below Q the file on disk is renamed first and the whole rename is abandoned if that
 * fails; below R the new path is also written to the DATA column. A deleted video is updated
 * through its stored URI instead of the ID-based MediaStore URI. If MediaStore updates no row, the
 * disk rename is reversed and the database is left unchanged.
 */
package com.fenvaro.videostore.repository

import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.fenvaro.videostore.po.Video
import java.io.File

/**
 * Renames one video through MediaStore and mirrors that change in the database.
 */
private class RenameVideoTask(
    private val title: String,
    private val video: Video,
    private val repository: VideoRepository
) {

    fun rename() {
        // For title "clip" and extension "mp4" the new name is "clip.mp4", placed in the video's
        // folder.
        val newName = title + "." + video.getExtension()
        val file = File(video.getFolderPath(), newName)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            values.put(MediaStore.MediaColumns.DATA, file.path)
        }
        val baseUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId())
        val targetUri = if (video.getIsDeleted()) Uri.parse(video.getUri()) else baseUri
        // Below Q the file on disk is renamed here, as writing DATA does not move it.
        val oldFile = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            repository.context.contentResolver.query(
                targetUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null }?.let { File(it) }
        } else null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (oldFile == null || !oldFile.renameTo(file))) {
            return
        }
        val rows = repository.context.contentResolver.update(
            targetUri,
            values,
            "${MediaStore.MediaColumns._ID} = ?",
            arrayOf(video.getId().toString())
        )
        if (rows > 0) {
            repository.database.videoDao().updateName(video.getId(), title, newName, file.path)
        } else {
            oldFile?.let { file.renameTo(it) }
        }
    }
}
