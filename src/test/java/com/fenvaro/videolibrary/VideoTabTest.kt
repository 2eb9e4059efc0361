package com.fenvaro.videolibrary

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import com.fenvaro.videolibrary.ui.toggle.VideoToggleFragment
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.po.Video
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTabTest {
    @Test
    fun videoTabListsTheStoreVideosAndPlaysOne() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val media = TestMediaStore.install()
        media.addVideo("beach.mp4")
        media.addVideo("city.mp4")
        val activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.layout_container, VideoToggleFragment.createFragment()).commitNow()

        val list = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<VideoListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_video) }
        TestMediaStore.waitFor { (list()?.adapter?.itemCount ?: 0) >= 2 }
        val recycler = list()!!
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        @Suppress("UNCHECKED_CAST")
        val titles = (recycler.adapter as androidx.recyclerview.widget.ListAdapter<Video, *>).currentList.map { it.title }
        assertEquals(setOf("beach", "city"), titles.filter { it == "beach" || it == "city" }.toSet())

        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component?.className)
    }
}
