/*
 * Robolectric tests of the list operations on videos: rename, delete, the private copy made by
 * encrypt and decrypt, and sorting. Videos are added to a test media store, and a repository scan
 * copies them into the Room database. The tests then call the file utilities or the store view
 * model and poll with `TestMediaStore.waitFor` until a callback or LiveData value arrives.
 * `Result` records which listener callback fired. Delete is expected to return a `PendingIntent`
 * for public videos while removing private copies from app storage at once.
 */
package com.fenvaro.videostore

import android.app.Application
import android.app.PendingIntent
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The rules of the list operations: rename and delete branches, the private copy, the sort. */
@RunWith(RobolectricTestRunner::class)
class VideoOperationsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the DAO from the database singleton again.
     */
    private val dao get() = VideoStoreDatabase.getInstance(app).videoDao()

    /**
     * Keeps the last success list or error. The exception overload stores the pending intent when
     * there is one and the exception otherwise, so tests can tell a system confirmation request
     * from a failure.
     */
    private class Result : OnOperateListener {
        var success: MutableList<FileBean>? = null
        var error: Any? = null
        override fun onOperateSuccess(mode: OperateEnum, fileBeans: MutableList<FileBean>) { success = fileBeans }
        override fun onOperateError(mode: OperateEnum, fileBeans: MutableList<FileBean>) { error = fileBeans }
        override fun onOperateError(mode: OperateEnum, e: Exception, pendingIntent: PendingIntent?, fileBeans: MutableList<FileBean>?) {
            error = pendingIntent ?: e
        }
    }

    /**
     * Each pair's number goes to `addVideo`. The sort test's expected size order (small, mid, big)
     * follows the numbers 10, 20, 30.
     */
    private fun scanned(media: TestMediaStore, vararg names: Pair<String, Int>): List<Video> {
        val ids = names.map { media.addVideo(it.first, it.second) }
        var done = false
        // The observer only flips a flag; `waitFor` polls it until the scan has emitted once.
        VideoRepository.getInstance(app).scanVideos().observeForever(Observer { done = true })
        TestMediaStore.waitFor { done }
        // Rows are read on the IO thread in the order of the names given. The `!!` fails if the
        // scan did not store a video.
        return TestMediaStore.onIo { ids.map { dao.getVideoById(it)!! } }
    }

    @Test
    fun renameUpdatesTheMediaStoreNameAndKeepsTheExtension() {
        val media = TestMediaStore.install()
        val video = scanned(media, "old.mp4" to 10).single()
        val result = Result()
        FileOperateUtils.rename(app, OperateModeEnum.VIDEO, video.id, video.folderPath, "new", video.title, video.extension, result)
        TestMediaStore.waitFor { result.success != null || result.error != null }
        assertEquals("new.mp4", result.success!!.single().displayName)
        // Reads the test store row whose column 0 is the video id and checks its column 2 for the
        // new display name, extension kept.
        assertEquals("new.mp4", media.rows.first { it[0] == video.id }[2])

        val missing = Result()
        // No media row has id 999 999, so the rename must end in the error callback.
        FileOperateUtils.rename(app, OperateModeEnum.VIDEO, 999_999, video.folderPath, "x", null, "mp4", missing)
        TestMediaStore.waitFor { missing.error != null }
        assertNull(missing.success)
    }

    @Test
    fun deleteAsksTheSystemForPublicVideosAndDeletesPrivateCopies() {
        val media = TestMediaStore.install()
        // The first video stays public. The second is turned into a private copy below.
        val (public, private) = scanned(media, "a.mp4" to 10, "b.mp4" to 10)
        val store = VideoStoreViewModel(app)
        store.deleteResult.observeForever {}
        store.delete(listOf(public))
        TestMediaStore.waitFor { store.deleteResult.value != null }
        assertTrue(store.deleteResult.value is PendingIntent)
        // The public row is still in the database while the system request is pending.
        assertNotNull(TestMediaStore.onIo { dao.getVideoById(public.id) })

        // Makes the second video private by pointing it at a file under `filesDir/video` and
        // saving that to the DAO.
        val copy = File(app.filesDir, "video/VID_1").apply { parentFile!!.mkdirs(); writeText("x") }
        private.path = copy.path
        private.isPrivateVideo = true
        TestMediaStore.onIo { dao.updateVideo(private) }
        // Replaces the earlier `PendingIntent` with a non-null marker, so the wait below passes
        // only once delete sets the value back to null.
        store.deleteResult.value = Unit
        store.delete(listOf(private))
        TestMediaStore.waitFor { store.deleteResult.value == null && TestMediaStore.onIo { dao.getVideoById(private.id) } == null }
        assertFalse(copy.exists())
    }

    @Test
    fun deleteOfAPublicAndAPrivateVideoDeletesThePrivateCopyAtOnce() {
        val media = TestMediaStore.install()
        val (public, private) = scanned(media, "c.mp4" to 10, "d.mp4" to 10)
        // Here the private fields are changed only on the object and are not written to the DAO
        // before `delete`.
        val copy = File(app.filesDir, "video/VID_2").apply { parentFile!!.mkdirs(); writeText("x") }
        private.path = copy.path
        private.isPrivateVideo = true
        val store = VideoStoreViewModel(app)
        store.deleteResult.observeForever {}
        store.delete(listOf(public, private))
        TestMediaStore.waitFor { store.deleteResult.value != null }
        assertTrue(store.deleteResult.value is PendingIntent)
        // The result is the pending request for the public video, yet the private copy is already
        // gone.
        assertFalse(copy.exists())
    }

    @Test
    fun renamingAnEmptyFolderReportsSuccess() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Adds a plain fragment to a real activity, because this overload of rename takes a
        // `Fragment`.
        val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
        val folder = File(app.filesDir, "Clips").apply { mkdirs() }
        val result = Result()
        FileOperateUtils.rename(fragment, OperateModeEnum.FOLDER, 0, folder.path, "Holiday", result)
        TestMediaStore.waitFor { result.success != null || result.error != null }
        assertNotNull(result.success)
        // The renamed folder stays in the same parent, `filesDir`.
        assertTrue(File(app.filesDir, "Holiday").isDirectory)
    }

    @Test
    fun decryptOfAVideoWhoseFileIsGoneReportsAnError() = assertCopyOfAGoneVideoReportsAnError { gone, result ->
        FileOperateUtils.decrypt(app, OperateModeEnum.VIDEO, gone, "", 10, null, result)
    }

    @Test
    fun encryptOfAVideoWhoseFileIsGoneReportsAnError() = assertCopyOfAGoneVideoReportsAnError { gone, result ->
        FileOperateUtils.encrypted(app, OperateModeEnum.VIDEO, gone, "", 10, null, result)
    }

    /** Starts [copy] on the uri of a file that does not exist and waits for its result: an error. */
    private fun assertCopyOfAGoneVideoReportsAnError(copy: (String, Result) -> Unit) {
        val result = Result()
        // Nothing is written at this path, so the copy has no source file.
        copy(Uri.fromFile(File(app.filesDir, "gone.mp4")).toString(), result)
        TestMediaStore.waitFor { result.success != null || result.error != null }
        assertTrue(result.error is Exception)
    }

    @Test
    fun encryptCopiesTheBytesIntoThePrivateFolder() {
        val media = TestMediaStore.install()
        val video = scanned(media, "secret.mp4" to 3000).single()
        val result = Result()
        FileOperateUtils.encrypted(app, OperateModeEnum.VIDEO, video.uri, video.path, video.size, null, result)
        TestMediaStore.waitFor { result.success != null || result.error != null }
        val copy = File(result.success!!.single().path)
        // The copy must sit under the private folder path that `FileOperateUtils` reports.
        assertTrue(copy.path.startsWith(FileOperateUtils.getPrivateFileDirPath(app)))
        // The private copy must hold exactly the source file's bytes.
        assertArrayEquals(File(video.path).readBytes(), copy.readBytes())
    }

    @Test
    fun videosAreListedInTheChosenOrder() {
        val media = TestMediaStore.install()
        scanned(media, "mid.mp4" to 20, "big.mp4" to 30, "small.mp4" to 10)
        val store = VideoStoreViewModel(app)
        store.allVideos.observeForever {}
        // Keeps only the three titles added here, so other rows in the shared database do not
        // change the order checked.
        fun titles() = store.allVideos.value!!.map { it.title }.filter { it in setOf("small", "mid", "big") }
        store.loadAllVideos(Pair("size", true), false)
        // Waits until all three videos are in the list before checking the ascending size order.
        TestMediaStore.waitFor { store.allVideos.value?.let { titles().size == 3 } == true }
        assertEquals(listOf("small", "mid", "big"), titles())
        store.loadAllVideos(Pair("size", false), false)
        // The old ascending list stays in place until the reload lands, so the wait is on the new
        // first title.
        TestMediaStore.waitFor { titles().firstOrNull() == "big" }
        assertEquals(listOf("big", "mid", "small"), titles())
    }
}
