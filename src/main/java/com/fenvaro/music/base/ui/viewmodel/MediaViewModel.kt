/*
 * Holds two LiveData lists, all songs and the song folders. Each is filled by its own background
 * load and stays empty until that load posts a result.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.store.MusicLoader
import com.fenvaro.music.base.data.entity.Folder
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaViewModel : ViewModel() {
    val folders = MutableLiveData<List<Folder>>()
    val songs = MutableLiveData<List<Music>>()

    init {
        folders.value = mutableListOf()
        songs.value = mutableListOf()
    }

    fun loadAllSongs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val songFolders = MusicLoader.getMusicLongerThan(context, 0) as List<Music>
            // The unchecked cast assumes the loader returns Music items, and postValue delivers
            // the list on the main thread.
            songs.postValue(songFolders)
        }
    }

    /**
     * Loads the folders for the given duration and marks each of them as selected.
     */
    fun loadFolders(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val songFolders = MusicUiUtils.getFoldersWithDuration(context, duration)
            // map runs only for its side effect of setting isSelected. Its returned list is
            // dropped, and the same folder objects are posted.
            songFolders.map { it.isSelected = true }
            folders.postValue(songFolders)
        }
    }
}
