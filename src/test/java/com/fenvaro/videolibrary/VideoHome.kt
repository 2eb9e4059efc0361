/*
 * Starts the app as a user would, from the launcher intent through the splash screen into the home
 * screen's Videos tab, with media reading granted and the guide off. The other helpers work on
 * what open returns: they find fragments at any depth, wait for the videos list and lay it out,
 * tap title-bar menu items, and pass intents through a Parcel.
 */
package com.fenvaro.videolibrary

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.musicvideo.bridge.PlayerSettings
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import com.fenvaro.videolibrary.ui.toggle.VideoToggleFragment
import fenvaro.music.player.activity.MainActivity
import musicplayer.online.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start up to the home video row's tab, with videos readable. */
object VideoHome {
    fun open(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_MEDIA_AUDIO)
        // The guide is saved as not to be shown before the app starts.
        PlayerSettings.getInstance(app).setShowGuide(false)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Each class is taken from its intent's component. The intent that the splash screen
        // starts then leads to the home screen.
        val splash = Robolectric.buildActivity(activity(launch), launch).setup().get()
        val main = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(activity(main), main).setup().get() as MainActivity
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<android.view.View>(R.id.rl_video).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** Taps the title bar's menu icon (its last icon), then the shown menu's item [id]. */
    fun tapMenu(home: MainActivity, id: Int) {
        // The menu icon is the title bar's last child, and check throws if that icon is hidden.
        val icon = home.titleBar.getChildAt(home.titleBar.childCount - 1)
        check(icon.visibility == android.view.View.VISIBLE)
        icon.performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(id)
        check(item.isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    /** The intent as another activity gets it on a device: its extras are copies, not the sender's objects. */
    fun parceled(intent: Intent): Intent {
        val parcel = android.os.Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // The parcel is rewound to the start before it is read, and it is recycled only after the
        // new Intent is made.
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    fun tab(home: FragmentActivity): VideoToggleFragment? = all(home).filterIsInstance<VideoToggleFragment>().firstOrNull()

    /** The list of the tab's videos page, laid out once it holds at least [count] rows. */
    fun list(home: FragmentActivity, count: Int): RecyclerView {
        val find = { all(home).filterIsInstance<VideoListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_video) }
        // A missing list counts as -1, so even a count of 0 waits until the list exists. find runs
        // again on each poll because the fragment's view may appear later.
        com.fenvaro.videostore.TestMediaStore.waitFor { (find()?.adapter?.itemCount ?: -1) >= count }
        // A 1000 by 2000 layout creates the view holders that findViewHolderForAdapterPosition and
        // getChildAt need.
        return find()!!.apply { measure(0, 0); layout(0, 0, 1000, 2000) }
    }

    private fun all(home: FragmentActivity): List<Fragment> {
        // Each fragment comes before its children, so firstOrNull finds the outermost match.
        fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap(::walk)
        return home.supportFragmentManager.fragments.flatMap(::walk)
    }

    @Suppress("UNCHECKED_CAST")
    private fun activity(intent: Intent) = Class.forName(intent.component!!.className) as Class<out android.app.Activity>
}
