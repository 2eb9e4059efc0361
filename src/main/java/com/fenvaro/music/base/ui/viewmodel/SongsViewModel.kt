package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SongsViewModel : ViewModel() {
    private val songs = MutableLiveData<MutableList<Any>>()
    /**
     * Loading state is never changed by loadSongs; callers toggle it with setLoading.
     */
    private val mLoading = MutableLiveData<Boolean>()

    init {
        songs.value = mutableListOf()
        mLoading.value = false
    }

    /**
     * Returns false when no value is set.
     */
    val isLoading: Boolean
        get() = mLoading.value ?: false

    /**
     * Posts from IO; concurrent loads may finish out of order, last delivered wins.
     */
    fun loadSongs(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val songFolders = MusicUiUtils.getSongsByDuration(context, duration)
            songs.postValue(songFolders)
        }
    }

    fun getSongs(): MutableLiveData<MutableList<Any>> {
        return songs
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return mLoading
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setLoading(loading: Boolean) {
        mLoading.value = loading
    }
}
