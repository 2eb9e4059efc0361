/*
 * Robolectric tests of the video player activity: list playback, restoring the saved list, A-B
 * repeat and the sleep timer. Each video gets ShadowMediaPlayer media info for its content URI, so
 * the shadow player can prepare it with a 10 second duration. Tests either start the player from a
 * VideoConfigBean extra or from the intent the home screen records. Time passes only through idle,
 * which advances the main looper. State is read back from the PlayerHelper singleton and from the
 * activity's views.
 */
package com.fenvaro.videoplayer

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videolibrary.VideoHome
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.po.Video
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The video registers 10 000 ms of media info for its URI and builds a matching Video whose
     * duration field is also 10 000.
     */
    private fun video(id: Long, title: String): Video {
        val uri = "content://media/external/video/media/$id"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), ShadowMediaPlayer.MediaInfo(10_000, 0))
        return Video(id, uri, "/sdcard/Movies/$title.mp4", "$title.mp4", title, "mp4", 10, 10_000, 320, 240,
            "video/mp4", 0, 0, "Movies", "/sdcard/Movies", false, 0)
    }

    /**
     * With the default of 0, idle runs only the tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * With a null bean the intent has no config extra, so the activity starts with whatever list
     * it restores.
     */
    private fun open(bean: VideoConfigBean?): VideoPlayerActivity {
        val intent = Intent(app, VideoPlayerActivity::class.java)
        bean?.let { intent.putExtra(VideoPlayerActivity.EXTRA_CONFIG, it) }
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
    }

    /** Sets A at 1 s and B at 3 s with the A-B button; returns the button. */
    private fun repeatFrom1To3Seconds(activity: VideoPlayerActivity): TextView {
        // The first idle lets the player prepare; the idle after the seek makes sure the seek is
        // applied before A is set.
        idle()
        val ab = activity.findViewById<TextView>(R.id.tv_ab)
        PlayerHelper.getInstance(app).seekTo(1000)
        idle()
        ab.performClick()
        // Two seconds of playback move the position from 1000 to about 3000 before B is set.
        idle(2000)
        ab.performClick()
        return ab
    }

    @Test
    fun playsTheListWithNextAndRestoresTheSavedList() {
        val media = TestMediaStore.install()
        // Media info is registered for both ids, so either row can be prepared whichever order the
        // list shows them in.
        listOf(media.addVideo("first.mp4"), media.addVideo("second.mp4")).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/external/video/media/$it")),
                ShadowMediaPlayer.MediaInfo(10_000, 0))
        }
        val home = VideoHome.open()
        VideoHome.list(home, 2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The player is built from the intent that the row click recorded.
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        val title = activity.findViewById<TextView>(R.id.tv_title)
        val first = title.text.toString()
        assertTrue(PlayerHelper.getInstance(app).isPlaying)
        activity.findViewById<android.view.View>(R.id.iv_next).performClick()
        idle()
        // Next must switch to the other video; sets are used because which one played first
        // depends on the list order.
        assertEquals(setOf("first", "second"), setOf(first, title.text.toString()))
        // Finishing and idling give the activity the chance to save the list that the null-config
        // start below expects to restore.
        activity.finish()
        idle()

        val restored = open(null)
        // The restored title appears after background work, so the test waits for it.
        TestMediaStore.waitFor { restored.findViewById<TextView>(R.id.tv_title).text == first }
        assertEquals(first, restored.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun abRepeatReturnsToAAfterB() {
        val activity = open(VideoConfigBean.Builder().setVideoList(listOf(video(3, "clip"))).build())
        val ab = repeatFrom1To3Seconds(activity)
        val helper = PlayerHelper.getInstance(app)
        // After B is set, the button offers to clear the loop.
        assertEquals(activity.getString(R.string.video_ab_clear), ab.text)
        // Without the loop, five more seconds from about 3000 would reach 8000. The range
        // 1000..3400 expects a jump back to A, with 400 ms of slack past B.
        idle(5000)
        assertTrue(helper.currentPosition in 1000..3400)
        // A third click clears the loop, and the label returns to setting A.
        ab.performClick()
        assertEquals(activity.getString(R.string.video_ab_set_a), ab.text)
    }

    @Test
    fun abRepeatOfAnEarlierVideoDoesNotHoldTheNextOne() {
        // Two 10 second videos with looping off, so the last one ending is expected to close the
        // player.
        val activity = open(VideoConfigBean.Builder().setVideoList(listOf(video(5, "one"), video(6, "two")))
            .setLoop(false).build())
        repeatFrom1To3Seconds(activity)
        // A-B is set on the first video, then next moves to the second one.
        activity.findViewById<android.view.View>(R.id.iv_next).performClick()
        // 12 seconds is more than the second video's 10 s, so it plays to its end instead of being
        // held by the first video's loop.
        idle(12_000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sleepTimerClosesThePlayer() {
        val activity = open(VideoConfigBean.Builder().setVideoList(listOf(video(4, "night"))).build())
        idle()
        // The argument is in minutes, as the bound below of 15 * 60 000 ms shows.
        activity.setSleepTimer(15)
        idle(1000)
        assertTrue(PlayerHelper.getInstance(app).sleepTime in 1..15 * 60_000L)
        // The looper runs one second past the 15 minutes, so the timer must have fired and
        // finished the activity.
        idle(15 * 60_000L + 1000)
        assertTrue(activity.isFinishing)
    }
}
