/*
 * Deletes every video under the given folders, after first collecting their rows from the video
 * table. On Android 11 (R) and up it emits a MediaStore delete-request PendingIntent for the
 * caller to launch, and touches no file or row itself. Below that it deletes each video through
 * the content resolver, then removes its file, thumbnail and playlist links.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.Video
import errors.NoVideoDeletedError
import java.io.File

internal fun VideoRepository.deleteFolderVideos(folderPathList: List<String>): LiveData<Any?> = liveData {
    val videoList = ArrayList<Video>()
    for (folderPath in folderPathList) {
        videoList.addAll(database.videoDao().getByFolder(folderPath))
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 30 以上。
        val uriList = ArrayList<Uri>()
        for (video in videoList) {
            val uri = Uri.parse(video.uriString())
            uriList.add(uri)
        }
        val intent = MediaStore.createDeleteRequest(application.contentResolver, uriList)
        emit(intent)
    } else {
        val deletedVideos = ArrayList<Video>()
        for (video in videoList) {
            val result = application.contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_id=?",
                arrayOf(video.id().toString())
            )
            // A count of 0 means MediaStore removed nothing for that id, so the video's files and
            // rows are kept.
            if (result > 0) {
                val path = File(video.path())
                if (path.exists()) {
                    path.delete()
                }
                deletedVideos.add(video)
                val thumb = File(video.thumbPath())
                if (thumb.exists()) {
                    thumb.delete()
                }
                database.videoFileDao().deleteFromPlaylists(video.id())
            }
        }
        // An empty folder list, or one where every resolver delete fails, gives
        // NoVideoDeletedError; otherwise only the removed videos' rows are dropped.
        if (deletedVideos.isEmpty()) emit(NoVideoDeletedError())
        else {
            database.videoDao().delete(deletedVideos)
            emit(null)
        }
    }
}
