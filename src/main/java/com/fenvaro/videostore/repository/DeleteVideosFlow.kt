/*
 * Deletes a chosen list of videos and reports the outcome through LiveData: null when done, a
 * MediaStore delete-request PendingIntent the caller must launch, or a caught exception. Videos
 * marked private are removed directly: their file, thumbnail and database row. On Android 11 (R)
 * and up, public videos only go into the delete request. Below that, each public video is deleted
 * through the content resolver and then cleaned up.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.Video
import java.io.File

internal fun VideoRepository.deleteVideos(videoList: List<Video>): LiveData<Any?> = liveData {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 30 以上。
            val uriList = ArrayList<Uri>()
            // 所有私有文件视频。
            val privateVideo = ArrayList<Video>()
            for (video in videoList) {
                if (video.isPrivate()) {
                    privateVideo.add(video)
                } else {
                    val uri = Uri.parse(video.uriString())
                    uriList.add(uri)
                }
            }
            // With no private video selected only the delete request is built; otherwise private
            // ones are removed first and a request is built for any public ones.
            if (privateVideo.isEmpty()) {
                // Nothing is deleted in this case. For example, two public videos give one request
                // holding both URIs.
                val intent = MediaStore.createDeleteRequest(application.contentResolver, uriList)
                emit(intent)
            } else {
                for (video in privateVideo) {
                    val path = File(video.path())
                    if (path.exists()) {
                        path.delete()
                    }
                    val thumb = File(video.thumbPath())
                    if (thumb.exists()) {
                        thumb.delete()
                    }
                    // On this branch private videos also lose their playlist links before their
                    // rows are dropped together.
                    database.videoFileDao().deleteFromPlaylists(video.id())
                }
                database.videoDao().delete(privateVideo)
                // If every selected video was private, for example three private and none public,
                // no request is needed and null signals completion.
                if (uriList.isEmpty()) {
                    emit(null)
                } else {
                    emit(MediaStore.createDeleteRequest(application.contentResolver, uriList))
                }
            }
        } else {
            val deletedVideos = ArrayList<Video>()
            for (video in videoList) {
                // Private videos are always listed; public ones only when MediaStore deletes them.
                if (video.isPrivate()) {
                    deletedVideos.add(video)
                    val path = File(video.path())
                    if (path.exists()) {
                        path.delete()
                    }
                    val thumb = File(video.thumbPath())
                    if (thumb.exists()) {
                        thumb.delete()
                    }
                    // Skips the resolver delete below, so a private video never goes through
                    // MediaStore on this branch.
                    continue
                }
                val result = application.contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "_id=?",
                    arrayOf(video.id().toString())
                )
                // Only a positive count of removed rows marks a public video as deleted; for a
                // failed id its file, thumbnail, row and playlist links all stay.
                if (result > 0) {
                    deletedVideos.add(video)
                    val path = File(video.path())
                    if (path.exists()) {
                        path.delete()
                    }
                    val thumb = File(video.thumbPath())
                    if (thumb.exists()) {
                        thumb.delete()
                    }
                    database.videoFileDao().deleteFromPlaylists(video.id())
                }
            }
            // Null is emitted here even when the list ended up empty, for example when every
            // resolver delete returned 0.
            database.videoDao().delete(deletedVideos)
            emit(null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emit(e)
    }
}
