/*
 * Loads songs on the IO dispatcher, passing a duration bound to the loader, and stores them in
 * songs. It also keeps a loading flag that starts false and that loadSongs never changes.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.store.MusicLoader
import com.fenvaro.music.base.data.entity.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SongsViewModel : ViewModel() {
    val songs = MutableLiveData<List<Music>>()
    val loading = MutableLiveData<Boolean>()

    init {
        songs.value = mutableListOf()
        loading.value = false
    }

    var isLoading: Boolean
        get() = loading.value ?: false
        set(value) {
            // The setter uses setValue, so it must be called from the main thread.
            loading.value = value
        }

    fun loadSongs(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val songFolders = MusicLoader.getMusicLongerThan(context, duration) as List<Music>
            songs.postValue(songFolders)
        }
    }
}
