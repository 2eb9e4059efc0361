package com.fenvaro.videolibrary

import android.widget.EditText
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import com.fenvaro.pinview.fragment.SetPinFragment
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import com.fenvaro.videolibrary.utils.getDataStore
import com.fenvaro.videostore.TestMediaStore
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

/** The PIN rules of the private videos screen. */
@RunWith(RobolectricTestRunner::class)
class PrivateVideosTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(isFirst: Boolean) = Robolectric.buildActivity(
        EncryptActivity::class.java, EncryptActivity.createIntent(app, -1, isFirst, 1116, null)
    ).setup().get()

    private fun EncryptActivity.enter(pin: String) {
        findViewById<EditText>(R.id.et_pin).setText(pin)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun EncryptActivity.showsList() = supportFragmentManager.fragments.any { it is VideoListFragment }

    @Test
    fun firstRunSetsThePinFromTheVideoList() {
        TestMediaStore.install()
        val home = VideoHome.open()
        VideoHome.list(home, 0)
        VideoHome.tapMenu(home, R.id.action_encrypted)
        TestMediaStore.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val activity = Robolectric.buildActivity(EncryptActivity::class.java,
            shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        activity.enter("1234")
        assertTrue(!activity.showsList())
        activity.enter("1234")
        assertTrue(activity.showsList())
        TestMediaStore.waitFor { runBlocking { app.getDataStore().data.first()[stringPreferencesKey("encrypt_pwd")] } == "1234" }
        assertEquals("1234", runBlocking { app.getDataStore().data.first()[stringPreferencesKey("encrypt_pwd")] })
    }

    @Test
    fun aWrongPinKeepsTheListLocked() {
        val first = open(isFirst = true)
        first.enter("4321")
        first.enter("4321")
        assertEquals(1116, shadowOf(first).resultCode)
        val activity = open(isFirst = false)
        activity.enter("0000")
        assertTrue(activity.supportFragmentManager.fragments.any { it is SetPinFragment } && !activity.showsList())
        val hint = (activity.supportFragmentManager.fragments.first { it is SetPinFragment }.view as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.pin_wrong), hint.text)
        activity.enter("4321")
        assertTrue(activity.showsList())
    }
}
