/*
 * Loads one folder's songs on the IO dispatcher and publishes them as a LiveData list of Any,
 * which starts empty so observers get a non-null list before any load ends.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.data.entity.Folder
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FolderViewModel : ViewModel() {
    private val songFolders = MutableLiveData<MutableList<Any>>()

    init {
        songFolders.value = mutableListOf()
    }

    fun loadFolderSongs(context: Context, folder: Folder, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val songs = MusicUiUtils.getFolderSongs(context, folder.path, duration)
            // postValue hands the list to the main thread, since setValue may not be called from
            // an IO thread.
            songFolders.postValue(songs.toMutableList<Any>())
        }
    }

    fun getSongFolders(): MutableLiveData<MutableList<Any>> {
        return songFolders
    }
}
