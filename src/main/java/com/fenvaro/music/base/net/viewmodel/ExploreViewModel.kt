/*
 * Loads the explore page's sections in the background and publishes each outcome as a Success or
 * Error result. It keeps the fetched explore list so that a later tap on a section can turn its
 * songs into a saved playlist. loadExplore must finish first for the cached sections to have
 * songs. Category sections fetch their songs by tag instead.
 */
package com.fenvaro.music.base.net.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.lib_aimusic_data.model.AISong
import com.fenvaro.lib_aimusic_data.model.ExploreList3
import com.fenvaro.lib_aimusic_data.utils.exploreList as fetchExploreList
import com.fenvaro.lib_aimusic_data.utils.songList
import com.fenvaro.music.base.net.entity.toDetail
import com.fenvaro.music.base.net.entity.toExploreContent
import com.fenvaro.music.base.net.entity.toMusic
import com.fenvaro.music.base.net.entity.toSections
import com.fenvaro.music.base.net.entity.SectionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.resources3.PlaybackStateHolder
import app.resources3.PlaybackStateHolder.PlaybackStatus
import playlist.PlaylistCache

class ExploreViewModel : ViewModel() {

    /**
     * There is no replay buffer, so a result emitted while nothing is collecting is dropped.
     */
    private val _results = MutableSharedFlow<ResultState>()
    val results: SharedFlow<ResultState> = _results.asSharedFlow()
    /**
     * Null until the first fetch returns. A failed fetch leaves the previous value in place,
     * because the assignment happens only after fetchExploreList returns.
     */
    private var exploreList: ExploreList3? = null

    /**
     * Returns true only when there is an active network that reports both internet access and
     * validation, so a connected but unvalidated network counts as unavailable.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun loadExplore(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                exploreList = fetchExploreList()
                val exploreContent = exploreList?.toExploreContent()
                // A null list or null content still emits Success, with an empty section list.
                val data = exploreContent?.toSections(context) ?: emptyList()
                _results.emit(ResultState.Success(data))
            } catch (e: Exception) {
                e.printStackTrace()
                _results.emit(ResultState.Error(e))
            }
        }
    }

    /**
     * Resolves the songs behind a section and saves them as the current playlist, starting at the
     * chosen song. It reports Loading, Success or Error through PlaybackStateHolder and never
     * rethrows.
     */
    suspend fun loadSectionSongs(
        context: Context,
        index: Int,
        sectionType: SectionType,
        navTag: String
    ) {
        try {
            PlaybackStateHolder.setPlaybackKey(navTag)
            PlaybackStateHolder.status.value = PlaybackStatus.Loading()

            // Category sections are fetched by tag; all others come from the cached explore list.
            val songs = when (sectionType) {
                // Without a stored list these fall back to an empty list, so the index lookup
                // below throws and the status ends as Error.
                SectionType.POPULAR -> exploreList?.popularSongs ?: ArrayList<AISong>()
                SectionType.TRENDING -> exploreList?.trending ?: ArrayList<AISong>()
                SectionType.HOT -> exploreList?.hotSongs ?: ArrayList<AISong>()
                SectionType.NEW -> exploreList?.newSongs ?: ArrayList<AISong>()
                SectionType.PURE_VIBES -> exploreList?.bgmSongs ?: ArrayList<AISong>()
                SectionType.GENRES,
                SectionType.EMOTION,
                SectionType.FEATURED,
                SectionType.MOOD -> null

                else -> ArrayList<AISong>()
            }

            val resultSongs: List<AISong>
            val resultIndex: Int

            if (songs == null) {
                // Category songs always start at the first song: navTag "rock" with first id 42
                // gives the key "rock_42". An empty fetch makes resultSongs[0] throw, which ends
                // in Error.
                val list = songList(navTag)
                resultSongs = list
                resultIndex = 0
                PlaybackStateHolder.setPlaybackKey("${navTag}_${resultSongs[0].id}")
                PlaybackStateHolder.setSection(navTag)
            } else {
                resultSongs = songs
                resultIndex = index
                // The caller's index must lie within the list. Index 2 pointing at id 7 gives the
                // key "_7", and the section is cleared.
                PlaybackStateHolder.setPlaybackKey("_${resultSongs[resultIndex].id}")
                PlaybackStateHolder.setSection("")
            }

            // Order is kept through both conversions, so resultIndex still points at the chosen
            // song.
            val details = resultSongs.map { song -> song.toDetail() }
            val playlist = details.map { details -> details.toMusic() }.toMutableList()
            PlaylistCache.savePlaylist(context, resultIndex, playlist)
            PlaybackStateHolder.status.value = PlaybackStatus.Success()
            // The cards have no Success state: they show the player's state once it plays the saved list.
            PlaybackStateHolder.refresh(PlaylistCache.current())
        } catch (e: Exception) {
            PlaybackStateHolder.status.value = PlaybackStatus.Error()
        }
    }

    /**
     * Success carries the section list from loadExplore, and Error carries the caught exception.
     */
    sealed class ResultState {
        data class Success(val data: Any?) : ResultState()
        data class Error(val e: Throwable) : ResultState()
    }
}
