/*
 * Robolectric tests of the video tab on the home screen, run against videos added to a test media
 * store. Each test opens the home screen, reads the tab's RecyclerView through its ListAdapter,
 * and taps rows to check the intent that starts the player. The resume test runs a first player
 * for five seconds of looper time, closes it, waits for the row to hold the saved position, and
 * plays it again. The last test detaches and reattaches the tab fragment and checks that its
 * top-bar action reaches the newly built list's adapter.
 */
package com.fenvaro.videolibrary

import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.po.Video
import android.os.Looper
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTabTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun videoTabListsTheStoreVideosAndPlaysOne() {
        val media = TestMediaStore.install()
        media.addVideo("beach.mp4")
        media.addVideo("city.mp4")
        val home = VideoHome.open()
        val recycler = VideoHome.list(home, 2)
        @Suppress("UNCHECKED_CAST")
        val titles = (recycler.adapter as ListAdapter<Video, *>).currentList.map { it.title }
        // Compared as sets, so the order in which the store returns the two videos does not
        // matter.
        assertEquals(setOf("beach", "city"), titles.toSet())

        // The `!!` fails the test if row 0 has no view holder yet.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric hands back the recorded intent and removes it, so each tap gives one intent
        // to read.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component?.className)
    }

    @Test
    fun aVideoTappedAgainResumesWhereItWasLeft() {
        val id = TestMediaStore.install().addVideo("walk.mp4")
        val uri = android.net.Uri.parse("content://media/external/video/media/$id")
        // Registers a 60 000 ms duration with no preparation delay for this content uri, so the
        // shadow media player can prepare the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val home = VideoHome.open()
        // Looks the list up again on each call, then builds the player activity from the intent
        // the tap recorded.
        val play = {
            VideoHome.list(home, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            Robolectric.buildActivity(VideoPlayerActivity::class.java, VideoHome.parceled(shadowOf(home).nextStartedActivity)).setup()
        }
        val first = play()
        // Advances the main looper clock by 5 s, so the first playback reaches at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        first.pause().stop().destroy()
        // Back on the list (the user looks at it before tapping): the row holds the saved position.
        @Suppress("UNCHECKED_CAST")
        TestMediaStore.waitFor { (VideoHome.list(home, 1).adapter as ListAdapter<Video, *>).currentList[0].lastWatchTime >= 5000 }
        play()
        shadowOf(Looper.getMainLooper()).idle()
        // At least 5000 means the second playback started from the saved position rather than from
        // 0.
        assertTrue(PlayerHelper.getInstance(app).currentPosition >= 5000)
    }

    @Test
    fun selectAllAfterTheTabIsRebuiltSelectsTheShownVideos() {
        TestMediaStore.install().addVideo("beach.mp4")
        val home = VideoHome.open()
        VideoHome.list(home, 1)
        val tab = VideoHome.tab(home)!!
        // Detaching and then attaching the same fragment instance builds a new view, so the list
        // read below is a new RecyclerView.
        tab.parentFragmentManager.beginTransaction().detach(tab).commitNow()
        tab.parentFragmentManager.beginTransaction().attach(tab).commitNow()
        val list = VideoHome.list(home, 1)
        tab.onTopBarAction()
        // The mode is compared as a string, so `onTopBarAction` on the old fragment instance must
        // act on the new list's adapter.
        assertEquals("select_mode", (list.adapter as com.fenvaro.videolibrary.ui.toggle.VideoAdapter).selectMode)
    }
}
