/*
 * Robolectric tests drive the explore and song-list view models against a loopback music stub,
 * whose base URL is set before every test. Explore results are read by subscribing to the results
 * flow before the load starts. Song-list results are read by polling the state flow while the main
 * looper is drained. The genre-play and empty-category cases check the shared PlaybackStateHolder
 * and PlaylistCache singletons directly after the call returns, with no waiting.
 */
package com.fenvaro.music.base.net.viewmodel

import android.os.Looper
import app.resources3.PlaybackStateHolder
import com.fenvaro.lib_aimusic_data.api.CooService
import com.fenvaro.music.base.net.entity.ChartSection
import com.fenvaro.music.base.net.entity.SectionType
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playlist.PlaylistCache
import stubserver.MusicServiceStub

@RunWith(RobolectricTestRunner::class)
class NetViewModelsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtLoopbackServer() {
        // A stub is started per test, and its URL goes into CooService.baseUrl before any view
        // model exists, so every request made below reaches the loopback server.
        CooService.baseUrl = MusicServiceStub.start().server.baseUrl
    }

    /**
     * Makes up to 500 rounds. Each round runs pending main-looper tasks and returns the first
     * non-null value that read gives. A null means not yet, so a state that never arrives fails
     * with "timed out" after about five seconds plus idling time.
     */
    private fun <T> awaitMain(read: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun exploreLoadsSectionsAndPlaysAGenreByItsTag() = runBlocking {
        val viewModel = ExploreViewModel()
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so first() is
        // already collecting when loadExplore starts and cannot miss the result.
        val result = async(start = CoroutineStart.UNDISPATCHED) { viewModel.results.first() }
        viewModel.loadExplore(context)
        @Suppress("UNCHECKED_CAST")
        val sections = (result.await() as ExploreViewModel.ResultState.Success).data as List<ChartSection>
        assertEquals(
            listOf(SectionType.NEW, SectionType.FEATURED, SectionType.GENRES, SectionType.EMOTION,
                SectionType.MOOD, SectionType.PURE_VIBES, SectionType.RANKINGS),
            sections.map { it.type })

        viewModel.loadSectionSongs(context, 1, SectionType.GENRES, "Rock")
        // After Success the cards' state follows the player that now holds the genre's songs.
        val status = PlaybackStateHolder.status.value
        assertTrue(status is PlaybackStateHolder.PlaybackStatus.Playing || status is PlaybackStateHolder.PlaybackStatus.Paused)
        assertEquals(listOf("Iron Pulse", "Overdrive"), PlaylistCache.current().map { it.title })
        // The current id is compared as a one-element set.
        assertEquals(setOf("s03"), PlaybackStateHolder.currentId)
    }

    @Test
    fun playingFromAnEmptyCategoryEndsInError() = runBlocking {
        ExploreViewModel().loadSectionSongs(context, 0, SectionType.MOOD, "Nowhere")
        assertTrue(PlaybackStateHolder.status.value is PlaybackStateHolder.PlaybackStatus.Error)
    }

    @Test
    fun songListLoadsATypeAndSortsIt() {
        val viewModel = SongListViewModel()
        viewModel.reloadSongs("Electronic")
        val loaded = awaitMain { (viewModel.stateFlow.value as? SongListViewModel.UiState.Success)?.songs }
        assertEquals(listOf("Circuit Garden", "Soft Focus", "Quiet Room", "Low Tide"), loaded.map { it.title })

        viewModel.sortSongs("Electronic", "date_added")
        // Waiting for Loading first makes the next Success read the re-sorted list rather than the
        // Success left from the first load.
        awaitMain { viewModel.stateFlow.value as? SongListViewModel.UiState.Loading }
        val sorted = awaitMain { (viewModel.stateFlow.value as? SongListViewModel.UiState.Success)?.songs }
        assertEquals(listOf("Low Tide", "Circuit Garden", "Quiet Room", "Soft Focus"), sorted.map { it.title })
    }

    @Test
    fun sortChosenWhileTheListLoadsIsKept() {
        val viewModel = SongListViewModel()
        viewModel.reloadSongs("Electronic")
        // The sort is requested before the first load has produced Success, so the check is that
        // the chosen order survives the load still running.
        viewModel.sortSongs("Electronic", "date_added")
        val sorted = awaitMain { (viewModel.stateFlow.value as? SongListViewModel.UiState.Success)?.songs }
        assertEquals(listOf("Low Tide", "Circuit Garden", "Quiet Room", "Soft Focus"), sorted.map { it.title })
    }

    @Test
    fun searchFindsSongsByWord() {
        val viewModel = SongListViewModel()
        viewModel.searchSongs("jonah")
        val found = awaitMain { (viewModel.stateFlow.value as? SongListViewModel.UiState.Success)?.songs }
        assertEquals(listOf("Paper Boats", "Ember Waltz", "Rain Letters"), found.map { it.title })
    }
}
