/*
 * Collects lyric candidates for a song into songs and keeps a filtered list in filteredSongs for
 * display. Which source is used depends on mode. In mode 0 the local loader runs on the IO
 * dispatcher. Any other mode first searches NetEase, then from its callback searches Kuwo on IO,
 * and posts both result sets as one list. filterSongs and refreshFilteredSongs read songs.value,
 * so they only see results already delivered to the main thread.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.data.kit.SongFileKit
import com.fenvaro.music.base.netease.lyric.script.KuwoLyricScript
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import lyric.LyricScriptResult
import model.LyricItem
import loader.LocalSongLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MelneLioViewModel : ViewModel() {

    companion object {
        private const val MODE_LOCAL = 0
    }

    fun checkSongFile(path: String, musicName: String): Boolean {
        return SongFileKit.check(path, musicName)
    }

    val songs = MutableLiveData<MutableList<LyricItem>>()
    val filteredSongs = MutableLiveData<MutableList<LyricItem>>()

    var mode = MODE_LOCAL
        private set

    fun setMode(newMode: Int) {
        mode = newMode
    }

    fun refreshFilteredSongs() {
        // This assigns the same list object rather than a copy, so changes to it show through both
        // LiveData values.
        filteredSongs.value = songs.value ?: mutableListOf()
    }

    fun loadLyrics(context: Context, musicName: String, artistName: String) {
        if (mode == MODE_LOCAL) {
            viewModelScope.launch(Dispatchers.IO) {
                val list = LocalSongLoader.loadSongs(context)
                songs.postValue(list)
            }
        } else {
            NetEaseLyricScript.searchLyricScripts(context, musicName, artistName, object : NetEaseLyricScript.ScriptListCallBack {
                override fun onScriptsLoaded(scripts: List<LyricScriptResult>) {
                    val tempList = mutableListOf<LyricItem>()
                    scripts.forEach { item ->
                        tempList.add(LyricItem(item.name, "").apply {
                            id = item.id
                            album = item.artist
                        })
                    }
                    viewModelScope.launch(Dispatchers.IO) {
                        val kuwoList = KuwoLyricScript.searchSongs(musicName, artistName)
                        kuwoList.forEach { item ->
                            val songItem = LyricItem(item.name, "").apply {
                                id = item.id
                                album = item.artist
                                // Kuwo results get source 1, while NetEase items leave source
                                // unset here.
                                source = 1
                            }
                            tempList.add(songItem)
                        }
                        songs.postValue(tempList)
                    }
                }
            })
        }
    }

    fun filterSongs(title: String) {
        try {
            val filtered = songs.value?.filter {
                // Matching is case-sensitive, and an empty title matches every item.
                it.title.contains(title) || it.artist.contains(title)
            }?.toMutableList() ?: mutableListOf()
            filteredSongs.value = filtered
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the filtered list becomes empty instead of keeping its previous
            // contents.
            filteredSongs.value = mutableListOf()
        }
    }
}
