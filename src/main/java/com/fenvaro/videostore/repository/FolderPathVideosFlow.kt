package com.fenvaro.videostore.repository

import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.Video

/**
 * Loads the videos of a batch of folder paths into one list.
 */
private class FolderPathVideosFlow(
    private val folderPathList: List<String>,
    private val repository: VideoRepository
) {

    /**
     * Videos are concatenated in list order, and an empty path list emits an empty list.
     */
    fun toLiveData() = liveData<List<Video>> {
        val videoList = ArrayList<Video>()
        folderPathList.forEach { path ->
            videoList.addAll(repository.database.videoDao().getVideosByFolderPath(path))
        }
        emit(videoList)
    }
}
