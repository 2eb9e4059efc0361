package com.fenvaro.videolibrary

import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.po.Video
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTabTest {
    @Test
    fun videoTabListsTheStoreVideosAndPlaysOne() {
        val media = TestMediaStore.install()
        media.addVideo("beach.mp4")
        media.addVideo("city.mp4")
        val home = VideoHome.open()
        val recycler = VideoHome.list(home, 2)
        @Suppress("UNCHECKED_CAST")
        val titles = (recycler.adapter as ListAdapter<Video, *>).currentList.map { it.title }
        assertEquals(setOf("beach", "city"), titles.toSet())

        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component?.className)
    }
}
