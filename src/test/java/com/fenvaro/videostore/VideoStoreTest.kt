/*
 * Robolectric tests of the scan that copies media-store rows into the Room video store. One test
 * runs the full scan over two added files and checks the derived title, extension, folder name and
 * flags. The other scans a single URI and checks that the date taken is stored unchanged. Results
 * are read through the DAO inside onIo, because Room refuses the main thread.
 */
package com.fenvaro.videostore

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.Observer
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.repository.VideoRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.content.ContentUris

@RunWith(RobolectricTestRunner::class)
class VideoStoreTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun scanPutsMediaStoreVideosIntoTheStore() {
        val media = TestMediaStore.install()
        media.addVideo("holiday.mp4")
        // A name with two dots checks that only the last one separates the extension.
        media.addVideo("clip.final.mkv")
        var done = false
        VideoRepository.getInstance(app).scanVideos().observeForever(Observer { done = true })
        TestMediaStore.waitFor { done }

        val videos = TestMediaStore.onIo { VideoStoreDatabase.getInstance(app).videoDao().getAllVideos() }
            .filter { it.path.startsWith(app.filesDir.path) && it.title != "new" }.sortedBy { it.id }
        assertEquals(listOf("holiday", "clip.final"), videos.map { it.title })
        assertEquals("mkv", videos[1].extension)
        // The folder name is the parent directory that addVideo writes into.
        assertEquals("Movies", videos[0].folderName)
        assertTrue(videos.all { it.recentAdded && it.isPrivateVideo == false })
    }

    @Test
    fun singleScanKeepsDateTakenInMilliseconds() {
        val media = TestMediaStore.install()
        // The date is one minute in the past, in milliseconds, as the provider returns it.
        // Equality below shows the scan did no unit conversion.
        val taken = System.currentTimeMillis() - 60_000
        val id = media.addVideo("new.mp4", dateTaken = taken)
        val repository = VideoRepository.getInstance(app)
        repository.scanVideo(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id))
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // The single scan runs in the background, so the test waits for the row to appear.
        TestMediaStore.waitFor { TestMediaStore.onIo { dao.getVideoById(id) } != null }

        val video = TestMediaStore.onIo { dao.getVideoById(id) }!!
        assertEquals(taken, video.dateTaken)
        assertTrue(video.recentAdded)
    }
}
