/*
 * Deletes each given video's file if present, then its video row and its memberships in every
 * group.
 */
package com.fenvaro.videostore.repository

import com.fenvaro.videostore.po.Video
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class DeleteVideosLambda(
    private val videoList: List<Video>,
    private val repository: VideoRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (video: Video in videoList) {
            File(video.path).apply {
                // The database rows below are removed even when the file is missing or delete()
                // returns false.
                if (exists()) delete()
            }
            repository.database.videoDao().delete(video)
            repository.database.groupDao().deleteVideoFromAll(video.id)
        }
    }
}
