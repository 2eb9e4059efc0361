/*
 * Holds one playlist and, when save is called from a coroutine, passes it to the repository's
 * refreshPlayList.
 */
package com.fenvaro.videostore.repository

import com.fenvaro.videostore.po.PlayList

/**
 * Runs [VideoRepository.refreshPlayList] for one playlist.
 */
private class PlayListSaver(private val repository: VideoRepository, private val playList: PlayList) {
    suspend fun save() {
        repository.refreshPlayList(playList)
    }
}
