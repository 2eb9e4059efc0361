/*
 * Reconciles private-video records with the video table. If a record's video is gone, the record
 * is inserted as a video and deleted from the private table. Otherwise, its hidden flag is copied
 * onto the existing video.
 */
package com.fenvaro.videostore.repository

import com.fenvaro.videostore.po.Video
import kotlinx.coroutines.CoroutineScope

internal class SyncPrivateVideosLambda(
    private val repository: VideoRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val privateVideos = repository.database.privateVideoDao().getAll()
        // Indexing by id lets each record below be matched with a map lookup.
        val map = LinkedHashMap<Long, Video>()
        val videos = repository.database.videoDao().all
        for (video in videos) {
            map[video.id] = video
        }
        for (privateVideo in privateVideos) {
            privateVideo.synced = true
            val video = map[privateVideo.videoId]
            if (video == null) {
                repository.database.videoDao().insert(Video(privateVideo))
                repository.database.privateVideoDao().delete(privateVideo.videoId)
            } else {
                // A null hidden value counts as false, so the video ends up visible.
                video.hidden = privateVideo.hidden == true
                repository.database.videoDao().update(video)
            }
        }
    }
}
