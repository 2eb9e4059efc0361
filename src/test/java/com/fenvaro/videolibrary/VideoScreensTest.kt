/*
 * Tests the Videos tab's screens under Robolectric: search, the recent row and its detail page,
 * the Folders page and its sorting, resuming from the saved watch time, and the rename, details
 * and action sheets. Most cases fill the fake media store and run a real scan through scanned, so
 * the database holds the rows. They then open the home screen with VideoHome and drive the views
 * by taps, polling with TestMediaStore.waitFor wherever lists, the database or the DataStore
 * update asynchronously. Players are built from parcelled copies of the intents the screens start.
 * ShadowMediaPlayer first gets media info for each source so that it can prepare it.
 */
package com.fenvaro.videolibrary

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.toggle.FolderListFragment
import com.fenvaro.videolibrary.ui.toggle.ToggleSearchActivity
import com.fenvaro.videolibrary.utils.getDataStore2
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videostore.TestMediaStore
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Adds the named files to the store, or, when no names are given, takes every row already in
     * it. It then runs a scan and returns the database rows in the same order. Each call that
     * leaves out media installs a fresh store through the default argument.
     */
    private fun scanned(vararg names: String, media: TestMediaStore = TestMediaStore.install()): List<Video> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // Column 0 of a store row holds its id as a Long.
        val ids = names.map { media.addVideo(it) }.ifEmpty { media.rows.map { it[0] as Long } }
        var done = false
        // No lifecycle owner exists here, so the scan's LiveData is observed forever, and its
        // first emission ends the wait.
        VideoRepository.getInstance(app).scanVideos().observeForever(Observer { done = true })
        TestMediaStore.waitFor { done }
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // The !! fails the case if the scan stored no row for an id.
        return TestMediaStore.onIo { ids.map { dao.getVideoById(it)!! } }
    }

    @Suppress("UNCHECKED_CAST")
    /** The video tab opened with [played] in its recent row (played for a second, playable for a minute), laid out. */
    private fun recentRow(played: Video): Pair<fenvaro.music.player.activity.MainActivity, RecyclerView> {
        // The played video gets a 60 000 ms duration so the shadow player can prepare it when its
        // row is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(played.uri)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Saves 1 000 ms as the video's watch position, which puts it among the played videos.
        PlayerHelper.getInstance(app).updateLastPlaybackTime(played, 1_000)
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // The save is asynchronous, so the database is polled until a played video appears.
        TestMediaStore.waitFor { TestMediaStore.onIo { dao.getPlayedVideos(50) }.isNotEmpty() }
        val home = VideoHome.open()
        val row = VideoHome.tab(home)!!.requireView().findViewById<RecyclerView>(R.id.rv_recent)
        TestMediaStore.waitFor { (row.adapter?.itemCount ?: 0) > 0 }
        // Laying the row out creates its children, which the cases reach through getChildAt.
        row.measure(0, 0)
        row.layout(0, 0, 1000, 400)
        return home to row
    }

    /**
     * No list, or an adapter that is not a ListAdapter, gives an empty list, so the polling
     * lambdas never throw here.
     */
    private fun titles(list: RecyclerView?) =
        (list?.adapter as? ListAdapter<Video, *>)?.currentList?.map { it.title } ?: emptyList()

    @Test
    fun searchListsTheMatchingVideos() {
        scanned("harbour.mp4", "mountain.mp4")
        val home = VideoHome.open()
        VideoHome.list(home, 2)
        VideoHome.tapMenu(home, R.id.action_search)
        val activity = Robolectric.buildActivity(ToggleSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // harb matches only harbour, so the search filters on part of the title.
        activity.findViewById<EditText>(R.id.et_search).setText("harb")
        TestMediaStore.waitFor { titles(activity.findViewById(R.id.rv_video)).isNotEmpty() }
        assertEquals(listOf("harbour"), titles(activity.findViewById(R.id.rv_video)))
    }

    @Test
    fun recentVideosShowThePlayedOnesLatestFirst() {
        val (first, second, _) = scanned("one.mp4", "two.mp4", "never.mp4")
        val helper = PlayerHelper.getInstance(app)
        // two is saved after one, which makes it the latest played.
        helper.updateLastPlaybackTime(first, 1_000)
        helper.updateLastPlaybackTime(second, 2_000)
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        TestMediaStore.waitFor { TestMediaStore.onIo { dao.getPlayedVideos(50) }.size >= 2 }
        val home = VideoHome.open()
        val row = VideoHome.tab(home)!!.requireView().findViewById<RecyclerView>(R.id.rv_recent)
        TestMediaStore.waitFor { (row.adapter?.itemCount ?: 0) > 0 }
        row.measure(0, 0)
        row.layout(0, 0, 1000, 400)
        // The more_video control on the row's first child opens the recent detail page.
        row.getChildAt(0).findViewById<View>(R.id.more_video).performClick()
        val activity = Robolectric.buildActivity(RecentDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        TestMediaStore.waitFor { titles(activity.findViewById(R.id.recycler_view)).isNotEmpty() }
        // never may still be listed, so it is filtered out before the first two titles are
        // compared.
        assertEquals(listOf("two", "one"), titles(activity.findViewById(R.id.recycler_view)).filter { it != "never" }.take(2))
    }

    @Test
    fun aVideoTappedAgainOnTheRecentPageResumes() {
        val (video) = scanned("walk.mp4")
        val (home, row) = recentRow(video)
        row.getChildAt(0).findViewById<View>(R.id.more_video).performClick()
        val recent = Robolectric.buildActivity(RecentDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val list = recent.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Each call waits for the list, lays it out, taps the first row and builds the player from
        // the parcelled intent, then returns the player's controller.
        val play = {
            TestMediaStore.waitFor { titles(list).isNotEmpty() }
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            list.getChildAt(0).performClick()
            Robolectric.buildActivity(VideoPlayerActivity::class.java, VideoHome.parceled(shadowOf(recent.get()).nextStartedActivity)).setup()
        }
        val first = play()
        recent.pause().stop()
        // Advances the main looper's clock by five seconds, so the shadow player's position passes
        // 5 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000))
        first.pause().stop().destroy()
        recent.restart().resume()
        // Back on the recent page: its row holds the saved position before the second tap.
        @Suppress("UNCHECKED_CAST")
        TestMediaStore.waitFor { ((list.adapter as ListAdapter<Video, *>).currentList.firstOrNull()?.lastWatchTime ?: 0) >= 5000 }
        play()
        shadowOf(Looper.getMainLooper()).idle()
        // The second player starts at or beyond the saved 5 000 ms rather than from zero.
        assertTrue(PlayerHelper.getInstance(app).currentPosition >= 5000)
    }

    /** Opens the Videos tab once it lists [count] videos and switches to its Folders page; returns the home and the folder list. */
    private fun foldersPage(count: Int): Pair<fenvaro.music.player.activity.MainActivity, RecyclerView> {
        val home = VideoHome.open()
        VideoHome.list(home, count)
        // Child 1 of the top bar is the Folders tab.
        VideoHome.tab(home)!!.requireView().findViewById<android.view.ViewGroup>(R.id.top_bar).getChildAt(1).performClick()
        // The folder list is the first child of the FolderListFragment's root view.
        val folders = (home.supportFragmentManager.fragments.first { it is FolderListFragment }.view as android.view.ViewGroup).getChildAt(0) as RecyclerView
        TestMediaStore.waitFor { (folders.adapter?.itemCount ?: 0) > 0 }
        return home to folders
    }

    /** Opens the first folder of the Folders page's [folders]. */
    private fun openFirstFolder(folders: RecyclerView) {
        // The list is laid out so that getChildAt(0) has a view to click.
        folders.measure(0, 0)
        folders.layout(0, 0, 1000, 1000)
        folders.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks Name, descending, in the sort dialog that is up. */
    private fun sortByNameDescending() {
        val sort = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 picks the name field, and the negative button then applies it in descending
        // order. The DataStore keeps that order as the -false suffix in both sort keys checked
        // below.
        shadowOf(sort.listView).performItemClick(0)
        sort.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    @Test
    fun aMenuTapAfterAFolderVisitOpensOneDialog() {
        scanned("clip.mp4")
        val (home, folders) = foldersPage(1)
        openFirstFolder(folders)
        // Child 0 of the top bar goes back to the Videos page after the folder visit.
        VideoHome.tab(home)!!.requireView().findViewById<android.view.ViewGroup>(R.id.top_bar).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Counts the dialogs shown so far, so the check below can require exactly one more after
        // the sort item.
        val shown = ShadowDialog.getShownDialogs().size
        VideoHome.tapMenu(home, R.id.action_sort)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theFoldersPageMenuOpensPrivateVideosAndSortsTheFolders() {
        // The Clips folder is made first so that Clips/two.mp4 can be added inside it, which gives
        // two folders.
        java.io.File(app.filesDir, "Movies/Clips").mkdirs()
        scanned("one.mp4", "Clips/two.mp4")
        val (home, folders) = foldersPage(2)
        val names = { (folders.adapter as ListAdapter<*, *>).currentList.map { (it as Video).folderName } }
        TestMediaStore.waitFor { names().size == 2 }
        // The pager settles on the Folders page; the Videos page's menu is then not asked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        VideoHome.tapMenu(home, R.id.action_encrypted)
        TestMediaStore.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(EncryptActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        VideoHome.tapMenu(home, R.id.action_sort)
        // On the Folders page the popup hides the select-all and view items.
        assertTrue(listOf(R.id.action_select_all, R.id.action_view).none { ShadowPopupMenu.getLatestPopupMenu().menu.findItem(it).isVisible })
        shadowOf(Looper.getMainLooper()).idle()
        sortByNameDescending()
        // Sorting by name in descending order puts Movies before Clips.
        TestMediaStore.waitFor { names() == listOf("Movies", "Clips") }
        assertEquals("folder_name-false", runBlocking { app.getDataStore2().data.first()[stringPreferencesKey("folder_sort_by")] })
    }

    @Test
    fun theTopBarSortInAnOpenFolderSortsItsVideos() {
        java.io.File(app.filesDir, "Movies/Clips").mkdirs()
        scanned("Clips/a.mp4", "Clips/b.mp4")
        val (home, folders) = foldersPage(2)
        openFirstFolder(folders)
        val folderPage = home.supportFragmentManager.fragments.first { it is FolderListFragment } as FolderListFragment
        // This is the opened folder's own video list, not the Videos page's list.
        val opened = folderPage.openedFolder()!!.requireView().findViewById<RecyclerView>(R.id.rv_video)
        // The top bar's iv_sort sorts the open folder's videos and writes video_sort_by rather
        // than folder_sort_by.
        VideoHome.tab(home)!!.requireView().findViewById<View>(R.id.iv_sort).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sortByNameDescending()
        // The titles keep the folder prefix, which is why the expected list reads Clips/b,
        // Clips/a.
        TestMediaStore.waitFor { titles(opened) == listOf("Clips/b", "Clips/a") }
        assertEquals(listOf("Clips/b", "Clips/a"), titles(opened))
        assertEquals("display_name-false", runBlocking { app.getDataStore2().data.first()[stringPreferencesKey("video_sort_by")] })
    }

    @Test
    fun theVideosPageMenusFoldersItemShowsTheFoldersPage() {
        val home = VideoHome.open()
        // Waits only for the Videos page's list to exist before the menu is used.
        VideoHome.list(home, 0)
        VideoHome.tapMenu(home, R.id.action_function)
        val tab = VideoHome.tab(home)!!.requireView()
        // The Folders item moves the pager to page 1.
        assertEquals(1, tab.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem)
        // The top bar marks its Folders tab as the one shown.
        val folders = (tab.findViewById<android.view.ViewGroup>(R.id.top_bar).getChildAt(1) as android.widget.TextView)
        // The tab's text takes the accent colour when its page is the one shown.
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.video_color_accent), folders.currentTextColor)
    }

    @Test
    fun afterPlayAsAudioAndAnotherVideoEachKeepsItsOwnWatchTime() {
        val media = TestMediaStore.install()
        media.addVideo("old.mp4")
        media.rows.last()[10] = 1L // DATE_MODIFIED: the list shows "new" first, where the recent row has "old"
        media.addVideo("new.mp4")
        // No names are given, so the returned rows follow the store's row order: old, then new.
        val (old, new) = scanned(media = media)
        // new gets media info too, because it is played later from the Videos list.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(new.uri)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val (home, row) = recentRow(old)
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        row.getChildAt(0).performClick()
        val first = Robolectric.buildActivity(VideoPlayerActivity::class.java, VideoHome.parceled(shadowOf(home).nextStartedActivity)).setup()
        // Five seconds of looper time give old a watch position of at least 5 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000))
        // Switches to audio playback before the player is closed.
        first.get().findViewById<View>(R.id.iv_audio).performClick()
        first.pause().stop().destroy()
        // Each call waits for both videos, taps new by its index in the adapter's list and builds
        // the player from the parcelled intent.
        val tapNew = {
            val list = VideoHome.list(home, 2)
            list.findViewHolderForAdapterPosition(titles(list).indexOf("new"))!!.itemView.performClick()
            Robolectric.buildActivity(VideoPlayerActivity::class.java, VideoHome.parceled(shadowOf(home).nextStartedActivity)).setup()
                .also { shadowOf(Looper.getMainLooper()).idle() }
        }
        val second = tapNew()
        // new starts near zero rather than from old's position.
        assertTrue(PlayerHelper.getInstance(app).currentPosition < 1_000)
        val watched = { video: Video -> TestMediaStore.onIo { dao.getVideoById(video.id) }!!.lastWatchTime }
        // old's position is saved asynchronously, so it is polled before the combined check.
        TestMediaStore.waitFor { watched(old) >= 5000 }
        assertTrue(watched(old) >= 5000 && watched(new) < 1_000)
        // Played as audio and tapped again, the same video goes on from where it is.
        second.get().findViewById<View>(R.id.iv_audio).performClick()
        second.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000))
        tapNew()
        // Tapped again after audio playback, new goes on from at or past 5 000 ms.
        assertTrue(PlayerHelper.getInstance(app).currentPosition >= 5000)
    }

    @Test
    fun actionDialogRenamesTheVideo() {
        val (video) = scanned("old.mp4")
        val home = VideoHome.open()
        VideoHome.list(home, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cover).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_rename).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename field is found by walking the dialog window's views for the first EditText.
        findEdit(rename.window!!.decorView)!!.setText("new")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // The database and the shown row update asynchronously, so each one is polled in turn.
        TestMediaStore.waitFor { TestMediaStore.onIo { dao.getVideoById(video.id) }?.title == "new" }
        assertEquals("new", TestMediaStore.onIo { dao.getVideoById(video.id) }?.title)
        // The row shows the new name too.
        val shown = { VideoHome.list(home, 1).getChildAt(0).findViewById<android.widget.TextView>(R.id.tv_title).text.toString() }
        TestMediaStore.waitFor { shown() == "new" }
        assertEquals("new", shown())
    }

    @Test
    fun detailsRowShowsTheVideosDetails() {
        val (video) = scanned("clip.mp4")
        val home = VideoHome.open()
        VideoHome.list(home, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cover).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_detail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = ShadowDialog.getLatestDialog()
        // The name is shown without the .mp4 extension, and the location shown is the video's
        // path.
        assertEquals("clip", details.findViewById<android.widget.TextView>(R.id.tv_details_name).text)
        assertEquals(video.path, details.findViewById<android.widget.TextView>(R.id.tv_details_location).text)
        assertEquals("320 x 240", details.findViewById<android.widget.TextView>(R.id.tv_details_resolution).text)
    }

    @Test
    fun actionAndFolderSheetsReportTheChosenAction() {
        val activity = VideoHome.open()
        val chosen = ArrayList<String>()
        // A video marked private, used to check which actions the sheet hides.
        val private = Video().apply { id = 8; title = "kept"; isPrivateVideo = true }
        val actions = videodialog.VideoActionsDialog.newInstance(private, 3)
        // A dynamic proxy implements the listener, records the name of each method called and
        // returns null, so the order of the calls can be compared at the end.
        actions.setListener(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(videodialog.VideoActionsDialog.ActionListener::class.java)) { _, m, _ -> chosen.add(m.name); null }
            as videodialog.VideoActionsDialog.ActionListener)
        actions.show(activity.supportFragmentManager, "actions")
        shadowOf(Looper.getMainLooper()).idle()
        // Rename is hidden for a private video.
        assertEquals(View.GONE, actions.requireView().findViewById<View>(R.id.tv_rename).visibility)
        actions.requireView().findViewById<View>(R.id.tv_delete).performClick()

        // A folder row with only its name and video count set.
        val folder = Video().apply { folderName = "Camera"; videoCount = 2 }
        val options = videodialog.VideoOptionsDialog.newInstance(folder)
        options.setListener(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(videodialog.VideoOptionsDialog.OptionsListener::class.java)) { _, m, _ -> chosen.add(m.name); null }
            as videodialog.VideoOptionsDialog.OptionsListener)
        options.show(activity.supportFragmentManager, "options")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Camera", options.requireView().findViewById<android.widget.TextView>(R.id.tv_video_title).text)
        // Info reports onInfo, and the final check expects both reports in the order they were
        // tapped.
        options.requireView().findViewById<View>(R.id.tv_info).performClick()
        assertEquals(listOf("onDelete", "onInfo"), chosen)
    }

    /**
     * Searches depth-first and returns the first EditText under view, or null when there is none.
     */
    private fun findEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEdit(view.getChildAt(it)) }
        else -> null
    }
}
