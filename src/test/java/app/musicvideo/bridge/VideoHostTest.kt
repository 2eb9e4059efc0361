/*
 * Checks end to end that renaming a video in the video list also renames the matching entry in the
 * music queue. The test scans one video into the store and queues a Music with the same id as the
 * current track. It then renames the video through the long-press menu and the rename dialog, and
 * waits until both the database row and the queued track carry the new title.
 */
package app.musicvideo.bridge

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import ads.banner.EffectSettings
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.videolibrary.VideoHome
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.repository.VideoRepository
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The host bridge the program installs: a video renamed in the video list is renamed in the music queue too. */
@RunWith(RobolectricTestRunner::class)
class VideoHostTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun renamingAVideoRenamesItInTheMusicQueue() {
        // The permission is granted first so the scan can read the installed video.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val id = TestMediaStore.install().addVideo("old.mp4")
        var done = false
        // observeForever needs no lifecycle owner; the first emission marks the scan finished, and
        // waitFor blocks until it does.
        VideoRepository.getInstance(app).scanVideos().observeForever(Observer { done = true })
        TestMediaStore.waitFor { done }
        val home = VideoHome.open()
        // Same id as the scanned video and marked as a video, so the rename can find it in the
        // queue.
        val queued = Music().apply { setId(id); title = "old"; mediaType = Music.TYPE_VIDEO }
        EffectSettings.setPlayingList(listOf(queued))
        EffectSettings.setPlayIndex(0)

        VideoHome.list(home, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cover).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_rename).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(rename.window!!.decorView)!!.setText("new")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // The rename completes on other threads, so the test waits until the row, read on the IO
        // thread, and the current track both have the new title.
        TestMediaStore.waitFor { TestMediaStore.onIo { dao.getVideoById(id) }?.title == "new" && EffectSettings.getCurrentMusic()?.title == "new" }
        assertEquals("new", EffectSettings.getCurrentMusic().title)
        assertEquals("new", (EffectSettings.getPlayList()[0] as Music).title)
    }

    /**
     * Depth-first search of the dialog's views for the first EditText; returns null when there is
     * none.
     */
    private fun findEdit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) }
    }
}
