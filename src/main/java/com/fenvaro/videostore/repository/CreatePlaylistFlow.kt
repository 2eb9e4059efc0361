/*
 * Creates a playlist stamped with the current time unless one with the same title already exists.
 * It emits null on success, a PlaylistExistsError for a duplicate title, or the caught exception.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fenvaro.videostore.po.PlayList
import errors.PlaylistExistsError

internal fun VideoRepository.createPlaylistFlow(title: String): LiveData<Any?> = liveData {
    try {
        val currentTimeMillis = System.currentTimeMillis()
        val playList = PlayList(title = title, dateAdded = currentTimeMillis)
        if (database.playListDao().getByName(title) == null) {
            database.playListDao().insert(playList)
            emit(null)
        } else {
            emit(PlaylistExistsError())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emit(e)
    }
}
