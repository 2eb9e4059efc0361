package com.fenvaro.videostore.repository

import com.fenvaro.videostore.po.Video

/**
 * Moves each video to the given path, inserts or updates it in the database
 * and then clears the list.
 */
private class VideoListSaver(
    private val videoList: MutableList<Video>,
    private val path: String,
    private val repository: VideoRepository
) {

    fun save() {
        for (i in videoList.indices) {
            videoList[i].setIsDeleted(true)
            // The current path and uri are copied into the original fields before both are
            // overwritten with path.
            videoList[i].setOriginalPath(videoList[i].getPath())
            videoList[i].setOriginalUri(videoList[i].getUri())
            videoList[i].setPath(path)
            videoList[i].setUri(path)
            if (repository.database.videoDao().findVideoById(videoList[i].getId()) == null) {
                repository.database.videoDao().insert(videoList[i])
            } else {
                repository.database.videoDao().update(videoList[i])
            }
        }
        // The caller's list is emptied after saving, so it cannot be reused to read the moved
        // videos.
        videoList.clear()
    }
}
