/*
 * Lists skins from a local server and applies one, then checks everything that applying a skin
 * touches. The fragment's loader is pointed at the server, the list is awaited, and row 1 is
 * clicked. The test then expects the skin name stored in player_settings, a skin-changed
 * broadcast, MainActivity started and the current activity finishing.
 */
package app.ui.fragment

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.musicvideo.bridge.AppConstants
import fenvaro.music.player.activity.MainActivity
import musicplayer.online.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.SkinServiceStub
import task.SkinLoadTask

@RunWith(RobolectricTestRunner::class)
class SkinListFragmentTest {
    @Test
    fun listsOnlineSkinsAndAppliesOne() {
        // Set before the fragment is added, so its first load goes to this server.
        SkinLoadTask.baseUrl = SkinServiceStub.start().server.baseUrl
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SkinListFragment.newInstance(0, false)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recylerview)
        // Each pass idles the main looper and then sleeps 10 ms, up to 500 passes, giving the
        // loaded rows time to be bound.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount == 3 && list.childCount == 3) return@repeat
            Thread.sleep(10)
        }
        assertEquals(3, list.childCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val app = RuntimeEnvironment.getApplication()
        val settings = app.getSharedPreferences("player_settings", Context.MODE_PRIVATE)
        assertEquals("sunset.skin", settings.getString("skin_name", ""))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppConstants.ACTION_SKIN_CHANGED })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
