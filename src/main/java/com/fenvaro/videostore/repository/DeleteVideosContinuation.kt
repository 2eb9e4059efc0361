/*
 * Deletes a batch of videos and emits one result whose type depends on the path taken. On Android
 * R and later it only builds a MediaStore delete request and emits its PendingIntent, which the
 * caller must launch for the user to confirm; the database is not touched here. Below R each video
 * is deleted through the content resolver, and each one removed is repointed at the given path and
 * saved to the database. Any exception is emitted as the value itself.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.Video
import java.io.File
import result.DeleteFailure

/**
 * Deletes videos through MediaStore. Below Android R the deleted videos are also
 * updated in the local database.
 */
private class DeleteVideosContinuation(
    private val videos: List<Video>,
    private val repository: VideoRepository,
    private val path: String
) {

    /**
     * Observers may get a PendingIntent, DeleteFailure, null for success or an Exception, so they
     * must check the runtime type.
     */
    fun toLiveData() = liveData<Any?> {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val mediaUris = ArrayList<Uri>()
                for (index in videos.indices) {
                    val video = videos[index]
                    val uri = Uri.parse(video.getUri())
                    mediaUris.add(uri)
                }
                val pendingIntent =
                    MediaStore.createDeleteRequest(repository.context.contentResolver, mediaUris)
                emit(pendingIntent)
            } else {
                val deleteList = ArrayList<Video>()
                for (index in videos.indices) {
                    val video = videos[index]
                    val result = repository.context.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?",
                        arrayOf(video.getId().toString())
                    )
                    // A video whose delete matched no row is left unchanged and unsaved.
                    if (result > 0) {
                        val file = File(video.getUri())
                        if (file.exists()) {
                            file.delete()
                        }
                        deleteList.add(video)
                        video.setIsDeleted(true)
                        // The original path and URI are copied before both are overwritten with
                        // the given path; the other order would lose them.
                        video.setOriginalPath(video.getPath())
                        video.setOriginalUri(video.getUri())
                        video.setPath(path)
                        video.setUri(path)
                        if (repository.database.videoDao().findVideoById(video.getId()) == null) {
                            repository.database.videoDao().insert(video)
                        } else {
                            repository.database.videoDao().update(video)
                        }
                    }
                }
                // With three videos of which one was removed, deleteList holds one entry and null
                // is emitted, so partial success counts as success.
                if (deleteList.isEmpty()) {
                    // no video could be deleted
                    emit(DeleteFailure())
                } else {
                    emit(null)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            emit(exception)
        }
    }
}
