package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaViewModel : ViewModel() {
    private val folders = MutableLiveData<MutableList<Any>>()
    private val songs = MutableLiveData<MutableList<Any>>()

    init {
        folders.value = mutableListOf()
        songs.value = mutableListOf()
    }

    /**
     * Duration 0 is passed to request songs without a duration limit beyond what
     * getSongsByDuration applies.
     */
    fun loadAllSongs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val songFolders = MusicUiUtils.getSongsByDuration(context, 0)
            songs.postValue(songFolders)
        }
    }

    /**
     * Loads the folders for the given duration and marks each of them as selected.
     */
    fun loadFolders(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val songFolders = MusicUiUtils.getFoldersWithDuration(context, duration)
            // map is used only for its side effect of flagging every folder selected; its returned
            // list is discarded.
            songFolders.map { it.isSelected = true }
            folders.postValue(songFolders)
        }
    }

    fun getFolders(): MutableLiveData<MutableList<Any>> {
        return folders
    }

    fun getSongs(): MutableLiveData<MutableList<Any>> {
        return songs
    }
}
