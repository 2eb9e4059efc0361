/*
 * Checks the service helper functions against MusicServiceStub's server and the companion-app
 * hand-off. Before each test, CooService.baseUrl is pointed at that server, so exploreList,
 * songList and searchSongs read its fixed catalogue. openAiSongs starts the companion's recreate
 * action when a launcher activity of that package exists; otherwise it passes the package name to
 * its callback.
 */
package com.fenvaro.lib_aimusic_data.utils

import com.fenvaro.lib_aimusic_data.api.CooService
import com.fenvaro.lib_aimusic_data.model.LyricData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import stubserver.MusicServiceStub

@RunWith(RobolectricTestRunner::class)
class CooServiceHelperTest {
    @Before
    fun pointAtLoopbackServer() {
        // baseUrl is shared static state, so it is set before every test to keep requests on the
        // server started here.
        CooService.baseUrl = MusicServiceStub.start().server.baseUrl
    }

    @Test
    fun fetchesExploreListSongListAndSearchFromTheService() = runBlocking {
        val explore = exploreList()!!
        assertEquals(listOf("Pop", "Rock", "Folk", "Electronic"), explore.genres.map { it.type })
        assertEquals("Neon Skyline", explore.newSongs.first().title)

        val pop = songList("Pop")
        assertEquals(listOf("Golden Hour", "Neon Skyline", "Morning Steps"), pop.map { it.title })
        assertTrue(pop.all { it.genre == "Pop" })

        assertEquals(listOf("Rain Letters"), searchSongs("rain").map { it.title })
    }

    @Test
    fun recreateWithoutTheCompanionAppGoesToTheStore() {
        var asked = ""
        // No launcher activity is registered for the package in this test, so the callback
        // receives the package name and no intent is started.
        openAiSongs(RuntimeEnvironment.getApplication(), LyricData(title = "x")) { asked = it }
        assertEquals("aimusicgenerator.aimusic.aisongs", asked)
    }

    @Test
    fun recreateWithTheCompanionAppSendsTheSongToIt() {
        val app = RuntimeEnvironment.getApplication()
        val main = ComponentName("aimusicgenerator.aimusic.aisongs", "aimusicgenerator.aimusic.aisongs.Main")
        // Registering a MAIN/LAUNCHER activity for the package makes the companion count as
        // installed.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        var asked = ""
        openAiSongs(app, LyricData(title = "x"), { asked = it })
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("aimusicgenerator.aimusic.aisongs.ACTION_RECREATE", sent.action)
        // The song travels as JSON in the lyricData extra, and the callback is never invoked.
        assertTrue(sent.getStringExtra("lyricData")!!.contains("\"title\":\"x\""))
        assertEquals("", asked)
    }
}
