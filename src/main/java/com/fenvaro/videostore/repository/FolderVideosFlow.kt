/*
 * Queries the database once per folder path, in list order, and emits every match concatenated
 * into one list; an empty path list emits an empty list.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.Video

/**
 * Collects folder-filtered videos for the requested folder paths.
 */
private class FolderVideosFlow(
    private val folderPathList: List<String>,
    private val repository: VideoRepository
) {

    fun toLiveData() = liveData<List<Video>> {
        val videoList = ArrayList<Video>()
        for (index in folderPathList.indices) {
            val folderPath = folderPathList[index]
            videoList.addAll(repository.database.videoDao().getVideosByFolderPath(folderPath))
        }
        emit(videoList)
    }
}
