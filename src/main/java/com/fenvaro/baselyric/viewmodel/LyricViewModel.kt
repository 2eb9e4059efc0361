/*
 * Holds a lyric list and a filtered copy of it for the UI. loadLyrics fills lyrics either from
 * local storage or from online searches. For online searches, NetEase results come first, then
 * Kuwo results are appended, and the list is posted once. searchLyrics and resetFilter build
 * filteredLyrics from the current lyrics value. They set values directly, so they must run on the
 * main thread.
 */
package com.fenvaro.baselyric.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import model.LyricScriptResult
import com.fenvaro.baselyric.utils.LocalLyricLoader
import com.fenvaro.music.base.netease.lyric.script.KuwoLyricScript
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.lyric.LyricEntry as LyricItem

class LyricViewModel : ViewModel() {
    val lyrics = MutableLiveData<List<LyricItem>>()

    val filteredLyrics = MutableLiveData<List<LyricItem>>()
    /**
     * 0 selects local loading; any other value takes the online search path.
     */
    var mode: Int = 0
    fun loadLyrics(context: Context, musicName: String, artistName: String) {
        if (mode == 0){
            // Work runs on the IO dispatcher, so results go out through postValue rather than
            // setValue.
            viewModelScope.launch(Dispatchers.IO) {
                val localLyrics = LocalLyricLoader.loadLocalLyrics(context)
                lyrics.postValue(localLyrics)
            }
        }else{
            // The Kuwo search starts only after the NetEase callback fires, so both sources end up
            // in one list and one post. If the callback never fires, lyrics keeps its old value.
            NetEaseLyricScript.searchLyricScripts(context,musicName, artistName,
                object : NetEaseLyricScript.ScriptListCallBack {
                    override fun onScriptsLoaded(songs: MutableList<LyricScriptResult>) {
                        val list = mutableListOf<LyricItem>().apply {
                            for (searchLyric in  songs) {
                                val lyricItem = LyricItem(searchLyric.title,"").apply {
                                    artist = searchLyric.artist
                                    time = searchLyric.time
                                }
                                add(lyricItem)
                            }
                        }
                        viewModelScope.launch (Dispatchers.IO){
                           val songs =  KuwoLyricScript.searchSongs(musicName, artistName)
                            for (searchSong in songs) {
                                LyricItem(searchSong.title, "").apply {
                                    this.artist = searchSong.artist
                                    time = searchSong.time
                                    // Type 1 marks Kuwo entries; NetEase entries keep the default
                                    // type.
                                    type = 1
                                    list.add(this)
                                }
                            }
                            lyrics.postValue(list)
                        }
                    }
                })
        }
    }

    /**
     * The match is a case-sensitive substring check on title or artist, so an empty title keeps
     * every entry. Example: "Love" matches "Lovely Day" but not "love song". Before any load, or
     * after an exception, the result is an empty list.
     */
    fun searchLyrics(title: String) {
        // 过滤歌词并更新LiveData
        try {
            // 过滤搜索逻辑
          val list = lyrics.value?.let {
              mutableListOf<LyricItem>().apply {
                  for (bean in it) {
                      if (bean.title.contains(title)||bean.artist.contains(title)){
                          add(bean)
                      }
                  }
              }.toList()
          } ?: mutableListOf()
          filteredLyrics.value = list
        } catch (e: Exception) {
            e.printStackTrace()
            filteredLyrics.value = mutableListOf()
        }
    }

    fun resetFilter() {
        // This restores the full list, or an empty one if nothing has loaded.
        filteredLyrics.value = lyrics.value ?: mutableListOf()
    }

    companion object
}
