/*
 * Removes the given videos from one playlist inside a single Room transaction, then emits Unit so
 * LiveData observers learn that the removal has finished.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.LiveDataScope
import com.fenvaro.videostore.po.PlayList
import com.fenvaro.videostore.po.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class RemoveVideosFromPlayListLambda(
    private val videoLists: List<Video>,
    private val repository: VideoRepository,
    private val playList: PlayList
) : suspend (LiveDataScope<Unit>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Unit>) {
        val list = ArrayList<Video>()
        list.addAll(videoLists)
        repository.database.runInTransaction {
            removeVideos(list, repository, playList)
        }
        scope.emit(Unit)
    }

    companion object {
        fun removeVideos(list: ArrayList<Video>, repository: VideoRepository, playList: PlayList) {
            for (i in list.indices.reversed()) {
                repository.database.groupDao()
                    .removeVideoFromGroup(list[i].id, playList.id)
            }
            // The playlist update is launched and not awaited, so it runs on an IO thread outside
            // the transaction and may finish after Unit is emitted.
            MainScope().launch(Dispatchers.IO) {
                repository.updatePlayList(playList)
            }
        }
    }
}
