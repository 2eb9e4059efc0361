/*
 * Drives the online-music screens against MusicServiceStub's server: explore sections, a chart
 * card, the no-network error page, a playlist detail page and search. Each test hosts the screen
 * in a real activity. It waits with awaitMain until RecyclerView rows from the load are attached,
 * then clicks through and checks what PlaybackStateHolder and PlaylistCache hold after playing.
 * Rows are read from attached children, so only laid-out rows count.
 */
package com.fenvaro.music.base.net.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources3.PlaybackStateHolder
import com.fenvaro.lib_aimusic_data.api.CooService
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.ui.search.SearchNetMusicActivity
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import playlist.PlaylistCache
import stubserver.MusicServiceStub

@RunWith(RobolectricTestRunner::class)
class NetScreensTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtLoopbackServer() {
        // baseUrl is shared static state, so it is reset to the server started here before every
        // test.
        CooService.baseUrl = MusicServiceStub.start().server.baseUrl
    }

    private fun <T> awaitMain(read: () -> T?): T {
        // Up to 500 rounds of idling the main looper, reading and sleeping 10 ms, about 5 s in
        // all; the return inside the inline repeat leaves awaitMain with the first non-null value.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Only children the RecyclerView has attached, so rows not laid out are absent.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * Rows without a tv_title are skipped, such as the header holding play_all and sort, so titles
     * lists the songs only.
     */
    private fun titles(list: RecyclerView) = list.rows().mapNotNull { it.findViewById<TextView?>(R.id.tv_title)?.text?.toString() }

    @Test
    fun exploreShowsSectionsAndPlaysASongFromARow() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is given INTERNET and VALIDATED capabilities; the error-page test
        // below leaves these out and gets the error layout instead.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NetSectionFragment()).commitNow()
        val sections = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the first section's nested horizontal list has children.
        val newRow = awaitMain { sections.rows().firstOrNull()?.findViewById<RecyclerView>(R.id.recyclerHorizontal)?.takeIf { it.childCount > 0 } }
        assertEquals("New Releases", sections.rows()[0].findViewById<TextView>(R.id.tvTitle).text.toString())

        // Tapping the second item plays it: its id becomes the current id and the playlist holds
        // 10 entries.
        newRow.getChildAt(1).performClick()
        awaitMain { PlaybackStateHolder.currentId.takeIf { it.isNotEmpty() } }
        assertEquals(setOf("s04"), PlaybackStateHolder.currentId)
        assertEquals(10, PlaylistCache.current().size)
    }

    @Test
    fun aChartOfTwoSongsShowsTwoOnItsCard() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The adapter gets no-op click callbacks because only its binding is checked.
        val charts = app.music.section.SectionAdapter(SectionType.RANKINGS, { _, _, _ -> }, { _, _ -> })
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = charts
        activity.setContentView(list)
        val songs = listOf(MusicItem.Detail(title = "Golden Hour"), MusicItem.Detail(title = "Neon Skyline"))
        // One TRENDING chart with two songs: the second slot shows the second song and the third
        // slot is hidden.
        charts.submitList(listOf(MusicItem.Detail(title = "Trending", subItems = songs, subType = SectionType.TRENDING)))
        val card = awaitMain { list.rows().firstOrNull() }
        assertEquals("Neon Skyline", card.findViewById<View>(R.id.ranking_list_2).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.ranking_list_3).visibility)
    }

    @Test
    fun exploreWithoutAValidatedNetworkShowsTheErrorPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NetSectionFragment()).commitNow()
        // Without validated capabilities, the fragment shows the error layout and its adapter
        // stays empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_layout).visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun detailListsAPlaylistPlaysAllAndSorts() {
        val detail = MusicItem.Detail(title = "Pop", coverArt = "")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NetMusicDetailActivity.launch(host, detail, SectionType.GENRES, "Pop")
        // launch only starts an intent from the host, so the detail activity is built from that
        // recorded intent.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(NetMusicDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_songs)
        awaitMain { titles(list).takeIf { it.size == 3 } }
        assertEquals(listOf("Golden Hour", "Neon Skyline", "Morning Steps"), titles(list))

        // Play all queues the songs in display order.
        list.rows()[0].findViewById<View>(R.id.play_all).performClick()
        assertEquals(listOf("Golden Hour", "Neon Skyline", "Morning Steps"), PlaylistCache.current().map { it.title })

        list.rows()[0].findViewById<View>(R.id.sort).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The third option of the sort sheet reorders the list, and the wait ends only when the
        // order matches.
        sheet.findViewById<ViewGroupAlias>(R.id.option_list).getChildAt(2).performClick()
        awaitMain { titles(list).takeIf { it == listOf("Neon Skyline", "Golden Hour", "Morning Steps") } }
    }

    @Test
    fun searchFindsSongsAndPlaysAll() {
        val activity = Robolectric.buildActivity(SearchNetMusicActivity::class.java).setup().get()
        val edit = activity.findViewById<TextView>(R.id.search_edit)
        edit.text = "Kiro"
        // The IME search action submits "Kiro", and the server answers with three songs.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.song_recycler)
        awaitMain { titles(list).takeIf { it.size == 3 } }
        assertEquals(listOf("Circuit Garden", "Soft Focus", "Quiet Room"), titles(list))

        list.rows()[0].findViewById<View>(R.id.play_all).performClick()
        assertEquals(listOf("Circuit Garden", "Soft Focus", "Quiet Room"), PlaylistCache.current().map { it.title })
    }
}

/**
 * Lets the sort sheet's option list be fetched as a plain ViewGroup so its children can be clicked
 * by index.
 */
private typealias ViewGroupAlias = android.view.ViewGroup
