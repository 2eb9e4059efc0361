/*
 * Loads section song lists and search results into one state flow that the UI observes. loadSongs
 * first shows either the list cached in ListCache or Loading, then fetches, caches and publishes
 * the mapped list. Per-type flags, sort orders and generation numbers drop duplicate calls and
 * stale results. searchSongs cancels any earlier search before it starts. Searches and section
 * loads write to the same flow, so each overwrites the other's state.
 */
package com.fenvaro.music.base.net.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenvaro.lib_aimusic_data.utils.songList
import com.fenvaro.music.base.net.entity.MusicItem.Detail
import com.fenvaro.music.base.net.entity.toDetail
import com.fenvaro.music.base.net.entity.SectionType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SongListViewModel : ViewModel() {
    // 状态
    abstract class UiState {
        object Idle : UiState()
        object Loading : UiState()
        data class Success(val songs: List<Detail>) : UiState()
        data class ErrorState(val msg: String) : UiState()
    }


    /**
     * Holds only the most recent search coroutine; section loads are not tracked here.
     */
    private var job: Job? = null

    private val _state = MutableStateFlow<UiState>(UiState.Idle)
    val stateFlow: StateFlow<UiState> = _state

    // 为每个 type 记录加载状态，防止重复触发
    private val loadingFlags = mutableMapOf<String, Boolean>()

    // Sort order and sequence number of the latest load started for each type
    private val loadingSortOrders = mutableMapOf<String, String>()
    /**
     * Incremented each time a load starts; a load publishes results or clears its flag only while
     * its number is still the latest for that type.
     */
    private val loadGenerations = mutableMapOf<String, Int>()

    companion object {

        val newType = "New"
        val bgmType = "bgm"
        val trendingType = "Trending"
        val hotType = "Hot"

    }

    fun isStandardSection(sectionType: SectionType): Boolean {
        return when (sectionType) {
            SectionType.NEW,
            SectionType.HOT,
            SectionType.POPULAR,
            SectionType.TRENDING,
            SectionType.RANKINGS -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * FEATURED is excluded here and from isStandardSection, so it counts as neither kind.
     */
    fun isOtherSection(sectionType: SectionType): Boolean {
        return when (sectionType) {
            SectionType.NEW,
            SectionType.HOT,
            SectionType.POPULAR,
            SectionType.TRENDING,
            SectionType.RANKINGS,
            SectionType.FEATURED -> {
                false
            }

            else -> {
                true
            }
        }
    }


    fun loadSongs(type: String, forceRefresh: Boolean = false, sortOrder: String = "") {
        viewModelScope.launch {
            // 检查缓存
            val cached = ListCache.getCachedList(type)
            if (forceRefresh || cached.isNullOrEmpty()) {
                _state.value = UiState.Loading
            } else {
                _state.value = UiState.Success(cached)
            }

            // 防止并发重复请求
            if (loadingFlags[type] == true && loadingSortOrders[type] == sortOrder) return@launch
            val generation = (loadGenerations[type] ?: 0) + 1
            loadGenerations[type] = generation
            loadingSortOrders[type] = sortOrder
            loadingFlags[type] = true

            try {
                val songs = songList(type, sortorder = sortOrder)
                // A newer load for this type was started; its result takes precedence.
                if (loadGenerations[type] != generation) return@launch
                val mapped = songs.map { it.toDetail() }
                ListCache.putCachedList(type, mapped)
                _state.value = UiState.Success(mapped)
            } catch (e: Exception) {
                // 有缓存时保持当前数据，否则发送错误
                if (cached.isNullOrEmpty() && loadGenerations[type] == generation) {
                    _state.value = UiState.ErrorState(e.message ?: "error")
                }
            } finally {
                // A superseded load leaves the flag alone, since the newer load now owns it.
                if (loadGenerations[type] == generation) loadingFlags[type] = false
            }
        }
    }

    fun searchSongs(query: String) {
        viewModelScope.launch {
            // Waits for the previous search to finish cancelling, so it cannot publish after the
            // new search starts.
            job?.cancelAndJoin()
            job = launch {
                _state.value = UiState.Loading
                try {
                    val raw = withContext(Dispatchers.IO) {
                        com.fenvaro.lib_aimusic_data.utils.searchSongs(query)
                    }
                    val data = raw.map { it.toDetail() }
                    _state.value = UiState.Success(data)
                } catch (e: Exception) {
                    _state.value = UiState.ErrorState("网络异常")
                }
            }
        }
    }

    fun reloadSongs(type: String, sortOrder: String = "") {
        loadSongs(type, forceRefresh = true, sortOrder = sortOrder)
    }

    /**
     * Changing the sort always skips showing the cached list and forces a fresh fetch.
     */
    fun sortSongs(type: String, sortOrder: String) = reloadSongs(type, sortOrder)

}
