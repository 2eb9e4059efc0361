/*
 * Tests the PIN rules of the private videos screen, EncryptActivity, under Robolectric: setting
 * and checking the PIN, playing a private copy, moving videos in and out, and the system's delete
 * confirmation. Each case either builds the activity directly with open or reaches it from the
 * home screen's title bar menu with openPrivate. It then types the PIN with enter, which idles the
 * main looper so the screen reacts before the next check. On a first run the same PIN goes in
 * twice; on a later run it goes in once.
 */
package com.fenvaro.videolibrary

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.pinview.fragment.SetPinFragment
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import com.fenvaro.videolibrary.utils.getDataStore
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The PIN rules of the private videos screen. */
@RunWith(RobolectricTestRunner::class)
class PrivateVideosTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the PIN screen directly rather than from the home screen, and setup takes it through
     * create, start and resume. The 1116 passed here is the result the activity reports once a
     * first PIN is set, as aWrongPinKeepsTheListLocked checks.
     */
    private fun open(isFirst: Boolean) = Robolectric.buildActivity(
        EncryptActivity::class.java, EncryptActivity.createIntent(app, -1, isFirst, 1116, null)
    ).setup().get()

    private fun EncryptActivity.enter(pin: String) {
        findViewById<EditText>(R.id.et_pin).setText(pin)
        // Idling lets the text watcher's work, and any fragment change it causes, finish before
        // the caller looks at the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * A VideoListFragment among the activity's own fragments is how these cases tell an unlocked
     * screen from a locked one.
     */
    private fun EncryptActivity.showsList() = supportFragmentManager.fragments.any { it is VideoListFragment }

    /** Taps Private videos in the title bar's menu and opens the PIN screen it starts. */
    private fun openPrivate(home: fenvaro.music.player.activity.MainActivity): EncryptActivity {
        VideoHome.tapMenu(home, R.id.action_encrypted)
        // peek leaves the started intent queued, so the next line can still take it.
        TestMediaStore.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        return Robolectric.buildActivity(EncryptActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
    }

    @Test
    fun firstRunSetsThePinFromTheVideoList() {
        TestMediaStore.install()
        val home = VideoHome.open()
        VideoHome.list(home, 0)
        val activity = openPrivate(home)
        activity.enter("1234")
        // On a first run one entry only records the PIN, and the list stays hidden until the PIN
        // is typed again.
        assertTrue(!activity.showsList())
        activity.enter("1234")
        assertTrue(activity.showsList())
        // The PIN reaches the DataStore asynchronously, so the encrypt_pwd key is polled before
        // the final check.
        TestMediaStore.waitFor { runBlocking { app.getDataStore().data.first()[stringPreferencesKey("encrypt_pwd")] } == "1234" }
        assertEquals("1234", runBlocking { app.getDataStore().data.first()[stringPreferencesKey("encrypt_pwd")] })
    }

    @Test
    fun aWrongPinKeepsTheListLocked() {
        val first = open(isFirst = true)
        first.enter("4321")
        first.enter("4321")
        // Two matching entries set the PIN, and the activity's result is the code given to
        // createIntent.
        assertEquals(1116, shadowOf(first).resultCode)
        // A fresh activity with isFirst false checks the PIN against the one the first activity
        // stored in the application's DataStore.
        val activity = open(isFirst = false)
        activity.enter("0000")
        assertTrue(activity.supportFragmentManager.fragments.any { it is SetPinFragment } && !activity.showsList())
        // The hint is the first child of the PIN fragment's root view, and after a wrong PIN it
        // shows pin_wrong.
        val hint = (activity.supportFragmentManager.fragments.first { it is SetPinFragment }.view as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.pin_wrong), hint.text)
        activity.enter("4321")
        assertTrue(activity.showsList())
    }

    /**
     * Reads the adapter's current list rather than its views, so rows off screen count too; rows
     * with no title are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    private fun titles(list: RecyclerView) = (list.adapter as ListAdapter<Video, *>).currentList.mapNotNull { it.title }

    /** The home screen and the private videos screen (PIN just set) holding secret.mp4, as after a move in. */
    private fun privateScreen(): Pair<fenvaro.music.player.activity.MainActivity, EncryptActivity> {
        val media = TestMediaStore.install()
        val id = media.addVideo("secret.mp4")
        val home = VideoHome.open()
        // Waiting for one row means the scan has put the video in the database, so getVideoById
        // below finds it.
        VideoHome.list(home, 1)
        // As after a move in: the file is the private copy, the store's row is gone, the video's row is private.
        val copy = File(FileOperateUtils.getPrivateFileDirPath(app), "VID_1").apply { parentFile!!.mkdirs() }
        // In a fake store row, column 0 holds the id and column 1 the file path.
        val row = media.rows.first { it[0] == id }
        File(row[1] as String).renameTo(copy)
        media.rows.remove(row)
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // onIo runs the DAO calls off the main thread and hands back their result; moveVideo gives
        // the row the copy's path.
        TestMediaStore.onIo { dao.moveVideo(dao.getVideoById(id)!!, copy.path) }
        val activity = openPrivate(home)
        activity.enter("1234")
        activity.enter("1234")
        return home to activity
    }

    @Test
    fun aPrivateVideoPlaysItsPrivateCopy() {
        val (_, activity) = privateScreen()
        // Registers a 60 000 ms duration with no preparation delay for the private copy's path, so
        // the shadow player can prepare that source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
            File(FileOperateUtils.getPrivateFileDirPath(app), "VID_1").path), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0))
        VideoHome.list(activity, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The player is built from a parcelled copy of the started intent, so it gets the intent
        // as it would on a device.
        Robolectric.buildActivity(com.fenvaro.videoplayer.VideoPlayerActivity::class.java, VideoHome.parceled(shadowOf(activity).nextStartedActivity)).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(com.fenvaro.video.videoplayercore.player.PlayerHelper.getInstance(app).isPlaying)
    }

    @Test
    fun aPrivateVideoMovedOutIsBackInTheVideoList() {
        val (home, activity) = privateScreen()
        VideoHome.list(activity, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cover).performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val move = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_hide_video)
        // For a private video the hide row reads decrypt, which is the way out of the private
        // list.
        assertEquals(activity.getString(R.string.decrypt), move.text)
        move.performClick()
        // Both lists refresh asynchronously, so the wait needs the video shown at home and gone
        // from the private list at the same time.
        TestMediaStore.waitFor { titles(VideoHome.list(home, 0)) == listOf("secret") && titles(VideoHome.list(activity, 0)).isEmpty() }
        assertEquals(listOf("secret"), titles(VideoHome.list(home, 0)))
        assertEquals(emptyList<String>(), titles(VideoHome.list(activity, 0)))
    }

    @Test
    fun aPrivateVideoStaysWhenTheStoreHoldsNoVideo() {
        privateScreen()
        // The Videos tab scans the store each time it opens; the store now holds no video.
        var scanned = false
        // scanVideos returns LiveData; observeForever needs no lifecycle owner, and the first
        // emission marks the scan as done.
        VideoRepository.getInstance(app).scanVideos().observeForever { scanned = true }
        TestMediaStore.waitFor { scanned }
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        assertEquals(listOf("secret"), TestMediaStore.onIo { dao.getVideosByPrivate(1) }.map { it.title })
        // The store's database outlives the test: the row goes, as the other cases start without one.
        TestMediaStore.onIo { dao.getVideosByPrivate(1).forEach(dao::deleteVideo) }
    }

    /** Long-presses [name]'s row in [list] and taps the sheet's [action] row (by default hide: Move to private, or out of it). */
    @Suppress("UNCHECKED_CAST")
    private fun hideRow(list: RecyclerView, name: String, action: Int = R.id.tv_hide_video) {
        // The row is found by its title in the adapter's list, so the order of the rows does not
        // matter.
        val at = (list.adapter as ListAdapter<Video, *>).currentList.indexOfFirst { it.title == name }
        list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.iv_cover).performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
    }

    /** Taps [action] on [name]'s row of the Videos tab and allows the system's delete of the original, as the user does. */
    private fun removeAllowed(home: androidx.fragment.app.FragmentActivity, media: TestMediaStore, name: String, action: Int) {
        // This is the last request before the tap, so a new request can be told apart from it by
        // identity.
        val asked = shadowOf(home).lastIntentSenderRequest
        hideRow(VideoHome.list(home, 1), name, action)
        TestMediaStore.waitFor { shadowOf(home).lastIntentSenderRequest !== asked }
        // Column 2 of a store row is its display name. Deleting the file and the row does what the
        // system would do on approval.
        val row = media.rows.first { it[2] == "$name.mp4" }
        File(row[1] as String).delete()
        media.rows.remove(row)
        // Delivers result code -1, which is Activity.RESULT_OK, under the request's own code, so
        // the app carries on as if the user allowed it.
        shadowOf(home).callOnActivityResult(shadowOf(home).lastIntentSenderRequest.requestCode, -1, null)
        TestMediaStore.waitFor { name !in titles(VideoHome.list(home, 0)) }
    }

    @Test
    fun twoVideosHiddenInOneRunMoveOutEachWithItsOwnBytes() {
        val media = TestMediaStore.install()
        // The second argument sets the file's size in bytes; these are the sizes checked at the
        // end.
        media.addVideo("one.mp4", 64)
        media.addVideo("two.mp4", 96)
        val home = VideoHome.open()
        for (name in listOf("one", "two")) removeAllowed(home, media, name, R.id.tv_hide_video)
        val activity = openPrivate(home)
        activity.enter("1234")
        activity.enter("1234")
        // The videos move out in the reverse of the order they went in, so each file must follow
        // its own row rather than the order of the moves.
        for (name in listOf("two", "one")) {
            hideRow(VideoHome.list(activity, 1), name)
            TestMediaStore.waitFor { name !in titles(VideoHome.list(activity, 0)) }
        }
        val movies = File(app.filesDir, "Movies")
        // Moved-out files land in filesDir/Movies under their own names. The lengths 64 and 96
        // show that each file kept its own bytes.
        assertEquals(listOf(64L, 96L), listOf(File(movies, "one.mp4").length(), File(movies, "two.mp4").length()))
    }

    @Test
    fun theSystemIsNotAskedAgainWhenTheVideosTabIsOpenedAgain() {
        val media = TestMediaStore.install()
        media.addVideo("one.mp4")
        media.addVideo("two.mp4")
        val home = VideoHome.open()
        // "one" is moved to private and "two" deleted, each allowed when the system asks.
        removeAllowed(home, media, "one", R.id.tv_hide_video)
        removeAllowed(home, media, "two", R.id.tv_delete)
        val asked = shadowOf(home).lastIntentSenderRequest
        // Back on the home screen and into the Videos tab again: neither is asked for again.
        home.onBackPressedDispatcher.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.rl_video).performClick()
        VideoHome.list(home, 0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The check uses identity, not equality, to show that no request was made after the two
        // removals.
        assertTrue(shadowOf(home).lastIntentSenderRequest === asked)
    }
}
