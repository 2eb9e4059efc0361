package com.fenvaro.ui.cast

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import caststate.CastStateManager
import castmedia.CastMediaManager
import com.fenvaro.cast_component.model.DeviceKeepAliveManager
import com.fenvaro.cast_component.model.MediaRendererModel
import com.fenvaro.ui.cast.ui.activity.controller.ImageControllerActivity
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerActivity
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerViewModel
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import database.AppDatabase
import dlna.MediaRendererStandIn
import enums.CastStateType
import enums.TransportState
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.Executors
import musicplayer.online.R
import net.mm2d.upnp.Device
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import util.TimeFormatter
import com.fenvaro.videolibrary.VideoHome
import com.fenvaro.videostore.TestMediaStore
import org.robolectric.shadows.ShadowDialog
import utils.ActivityResultHelper

/** Casting against a renderer stand-in on loopback; the SSDP setting points discovery at it. */
@RunWith(RobolectricTestRunner::class)
class CastTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is replaced by useRendererOf when a test needs another media duration, so tearDown
     * always stops the current one.
     */
    private lateinit var renderer: MediaRendererStandIn

    @Before
    fun setUp() {
        renderer = MediaRendererStandIn().start()
        // Set before any screen opens or polling starts, so discovery done in the test looks at
        // this address.
        System.setProperty("upnp.ssdp.address", renderer.ssdpAddress)
        // This machine's Wi-Fi address, which the embedded file server names in its URLs.
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifiInfo)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network is also marked as Wi-Fi, alongside the connection info above, so code
        // checking the transport type sees Wi-Fi as well.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            })
        // Registers VideoStore under the "media" authority, the one MediaStore uses, so
        // media-store queries get VideoStore's single fixed row.
        Robolectric.setupContentProvider(VideoStore::class.java, "media")
    }

    @After
    fun tearDown() {
        // The cast singletons are released and the current device cleared before the renderer
        // stops. The SSDP property is cleared last, so a later test cannot pick up this renderer's
        // address.
        CastManager.release()
        CastStateManager.currentDevice = null
        CastStateManager.manager.dispose()
        renderer.stop()
        System.clearProperty("upnp.ssdp.address")
    }

    @Test
    fun findsTheRendererAndConnectsIt() {
        val search = Robolectric.buildActivity(SearchDeviceActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.device_rv)
        waitFor { list.childCount == 1 }
        assertEquals(renderer.friendlyName, list.getChildAt(0).findViewById<TextView>(R.id.device_name_tv).text)
        // On the first search the device has never been picked, so its recent tag is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.device_recent_tv).visibility)
        pickFirstDevice(search)
        assertEquals(renderer.udn, CastStateManager.currentDevice?.udn)
        // Found again, the device is one of the recent ones kept in the RecentDevice table.
        val dao = AppDatabase.getInstance().recentDeviceDao()
        // The lookup runs on another thread rather than the main thread. The loop repeats until
        // the row written by picking the device appears.
        waitFor { Executors.newSingleThreadExecutor().submit<Any?> { dao.findDevice(renderer.friendlyName, renderer.udn) }.get() != null }
        val again = Robolectric.buildActivity(SearchDeviceActivity::class.java).setup().get()
        val found = again.findViewById<RecyclerView>(R.id.device_rv)
        waitFor { found.childCount == 1 }
        assertEquals(View.VISIBLE, found.getChildAt(0).findViewById<View>(R.id.device_recent_tv).visibility)
    }

    @Test
    fun listsTwoRenderersThatAnswerAtOnce() {
        val second = MediaRendererStandIn("Bedroom TV").start()
        System.setProperty("upnp.ssdp.address", renderer.ssdpAddress + "," + second.ssdpAddress)
        try {
            val list = Robolectric.buildActivity(SearchDeviceActivity::class.java).setup().get()
                .findViewById<RecyclerView>(R.id.device_rv)
            // Both answer while the main thread is busy: each report still reaches the list.
            Thread.sleep(2000)
            waitFor { list.childCount == 2 }
            assertEquals(setOf(renderer.friendlyName, "Bedroom TV"),
                (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.device_name_tv).text.toString() }.toSet())
        } finally {
            second.stop()
        }
    }

    @Test
    fun castsAVideoFromTheVideoList() {
        TestMediaStore.install().addVideo("holiday.mp4", bytes = 3000)
        val home = VideoHome.open()
        val row = VideoHome.list(home, 1).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.iv_cover).performLongClick()
        // Idling lets the long-click's dialog show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cast).performClick()
        // No device yet: the device search opens first, and its result opens the controller.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(SearchDeviceActivity::class.java, request).setup().get()
        pickFirstDevice(search)
        // The search result is handed back to the video screen by hand, and the video screen then
        // starts the controller taken on the next line.
        shadowOf(home).receiveResult(request, shadowOf(search).resultCode, null)
        val controller = Robolectric.buildActivity(MediaControllerActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        waitFor { renderer.transportState == "PLAYING" }
        // fetchedBytes are what the renderer downloaded, so matching the file shows the URL it was
        // given serves exactly this file.
        assertArrayEquals(File(app.filesDir, "Movies/holiday.mp4").readBytes(), renderer.fetchedBytes)
        assertTrue(renderer.currentUriMetaData.contains("object.item.videoItem"))
        assertEquals("holiday", controller.findViewById<TextView>(R.id.media_name_tv).text)
    }

    @Test
    fun controlsTheCast() {
        // The renderer is muted before connecting, so the controller should show muted from its
        // first state read.
        renderer.mute = true
        val controller = castVideo(videoFile())
        val playButton = controller.findViewById<TextView>(R.id.play_btn)
        // Reaching 0:10:00 matches the 600 000 ms duration in VideoStore's row: 600 000 ms is ten
        // minutes, shown as h:mm:ss.
        waitFor { controller.findViewById<TextView>(R.id.total_time_tv).text == "0:10:00" }
        assertEquals(View.VISIBLE, controller.findViewById<View>(R.id.muted_tv).visibility)

        playButton.performClick()
        // The button toggles. The first click pauses, and the button then offers "Play".
        waitFor { renderer.transportState == "PAUSED_PLAYBACK" && playButton.text == "Play" }
        playButton.performClick()
        waitFor { renderer.transportState == "PLAYING" }

        ViewModelProvider(controller)[MediaControllerViewModel::class.java].seekTo(120_000)
        // The check uses >= because the position can move past the seek target before it is
        // polled.
        waitFor { renderer.positionMs() >= 120_000 }
        controller.findViewById<View>(R.id.volume_up_btn).performClick()
        waitFor { renderer.volume == 21 }

        controller.findViewById<View>(R.id.stop_btn).performClick()
        // Stop ends the controller screen, and the transport state is checked only once the screen
        // is finishing.
        waitFor { controller.isFinishing }
        assertEquals("STOPPED", renderer.transportState)
    }

    /** Replaces the set-up's renderer with one whose media lasts durationMs. */
    private fun useRendererOf(durationMs: Long) {
        renderer.stop()
        renderer = MediaRendererStandIn(durationMs = durationMs).start()
        // Points discovery at the new renderer instead of the stopped one.
        System.setProperty("upnp.ssdp.address", renderer.ssdpAddress)
    }

    @Test
    fun reportsTheEndOfTheTrack() {
        useRendererOf(durationMs = 3000)
        val controller = castVideo(videoFile())
        val viewModel = ViewModelProvider(controller)[MediaControllerViewModel::class.java]
        // Ten STOPPED polls after the last position near the end mark the track as played out.
        waitFor { viewModel.playbackFinished.value == true }
        // Once playback is reported finished, the seek bar is back at 0.
        assertEquals(0, controller.findViewById<android.widget.SeekBar>(R.id.seek_bar).progress)
    }

    @Test
    fun reportsAFailedPlayOnce() {
        useRendererOf(durationMs = 0)
        val controller = castVideo(videoFile())
        val errors = mutableListOf<String?>()
        ViewModelProvider(controller)[MediaControllerViewModel::class.java].errorMessage.observe(controller) { errors += it }
        // The renderer stops at once and never reports a position: ten STOPPED polls are a failed play.
        waitFor { errors.isNotEmpty() }
        // A further three seconds after the first error gives any repeat report time to arrive.
        // The one-element list then shows the error is posted once.
        val end = System.currentTimeMillis() + 3000
        waitFor { System.currentTimeMillis() > end }
        assertEquals(listOf("cast_play_error"), errors)
    }

    @Test
    fun castsAnImage() {
        // The renderer's fetched bytes must equal these seven bytes exactly.
        val image = File(app.filesDir, "beach.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        connectRenderer()
        // Media type and current media are set directly, with no list screen, before the image
        // controller launches.
        CastStateManager.mediaType = CastStateType.IMAGE
        CastMediaManager.setCurrentMedia(CastMediaManager.loadMedia(app, image.path))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ImageControllerActivity.launch(host, image.path)
        val screen = Robolectric.buildActivity(ImageControllerActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        waitFor { renderer.transportState == "PLAYING" }
        assertTrue(renderer.currentUriMetaData.contains("object.item.imageItem"))
        assertArrayEquals(image.readBytes(), renderer.fetchedBytes)
        screen.findViewById<View>(R.id.stop_iv).performClick()
        waitFor { screen.isFinishing }
        assertEquals("STOPPED", renderer.transportState)
        // Stopping resets the shared media type to NONE.
        assertEquals(CastStateType.NONE, CastStateManager.mediaType)
    }

    @Test
    fun rendererActions() {
        val device = connectRenderer()
        CastStateManager.mediaType = CastStateType.AUDIO
        renderer.mute = true
        val model = MediaRendererModel(app, device)
        // Callbacks arrive on other threads, so results pass through a blocking queue. Each poll
        // waits up to ten seconds, and a timeout returns null, which fails the assertion.
        val results = java.util.concurrent.LinkedBlockingQueue<Any>()
        model.requestMute(success = { results.put(it) })
        assertEquals(true, results.poll(10, java.util.concurrent.TimeUnit.SECONDS))
        // Pause before anything plays: the renderer answers with a UPnP fault, reported as an error.
        model.pause(error = { results.put(it) })
        // The fault code shows up in the string passed to the error callback.
        assertTrue((results.poll(10, java.util.concurrent.TimeUnit.SECONDS) as String).contains("701"))
        // The title comes from the URI's last path segment with &, < and > left raw. The metadata
        // check below expects them escaped as XML entities.
        model.setAvTransportUri("http://127.0.0.1:1/a&b <c>.mp3", success = { results.put("set") })
        assertEquals("set", results.poll(10, java.util.concurrent.TimeUnit.SECONDS))
        assertTrue(renderer.currentUriMetaData.contains("<dc:title>a&amp;b &lt;c&gt;.mp3</dc:title>"))
        assertTrue(renderer.currentUriMetaData.contains("object.item.audioItem"))
        model.seek(65_000, success = { results.put("seek") })
        assertEquals("seek", results.poll(10, java.util.concurrent.TimeUnit.SECONDS))
        // Nothing is playing, so the position stays at exactly the 65 000 ms sought.
        assertEquals(65_000L, renderer.positionMs())
        model.reset()
    }

    @Test
    fun timeAndStateValues() {
        // 1 min 5.5 s is 65 000 + 500 = 65 500 ms. Text that does not parse gives -1.
        assertEquals(65_500, TimeFormatter.parseTime("0:01:05.500"))
        assertEquals(-1, TimeFormatter.parseTime("NOT_IMPLEMENTED"))
        // 3 723 000 ms is 1 h (3 600 000) + 2 min (120 000) + 3 s (3 000).
        assertEquals("1:02:03", TimeFormatter.formatTime(3_723_000))
        // null maps to OTHER rather than throwing.
        assertEquals(TransportState.OTHER, TransportState.fromValue(null))
        assertEquals(TransportState.PAUSED_PLAYBACK, TransportState.fromValue("PAUSED_PLAYBACK"))
    }

    /** The video list's cast action with a renderer already connected: its controller screen. */
    private fun castVideo(video: File): MediaControllerActivity {
        connectRenderer()
        // The helper is made between create and start, the window in which AndroidX allows
        // activity-result registration.
        val hostController = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val resultHelper = ActivityResultHelper.LauncherFactory.create(hostController.get())
        val host = hostController.start().resume().visible().get()
        // With a device already connected, the cast goes straight to the controller, whose intent
        // is the next activity the host started.
        CastManager.castVideo(host, resultHelper, video.path)
        return Robolectric.buildActivity(MediaControllerActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Clicks the first device the search screen lists, once it is connected and the screen ends. */
    private fun pickFirstDevice(search: SearchDeviceActivity) {
        val list = search.findViewById<RecyclerView>(R.id.device_rv)
        waitFor { list.childCount == 1 }
        // A click connects the device, and the screen then finishes with its result.
        list.getChildAt(0).performClick()
        waitFor { search.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
    }

    /**
     * Initialises the cast state, takes the first device the keep-alive manager reports, connects
     * it and waits until it is current. found is written by the discovery callback and read by the
     * polling loop.
     */
    private fun connectRenderer(): Device {
        CastStateManager.initialize(app)
        var found: Device? = null
        val discovery = CastStateManager.manager.keepAliveManager
        discovery.addListener(object : DeviceKeepAliveManager.ConnectionListener {
            override fun onDeviceAdded(device: Device) { found = device }
            override fun onDeviceRemoved(device: Device) {}
            override fun onStopped() {}
        })
        discovery.startPolling()
        waitFor { found != null }
        // The callback is left empty; completion is seen through currentDevice instead.
        discovery.connectDevice(found!!) {}
        waitFor { CastStateManager.currentDevice != null }
        return found!!
    }

    /**
     * The bytes run 0, 1, 2 and so on, wrapping every 256, so an offset or truncation in what the
     * renderer fetches changes the comparison.
     */
    private fun videoFile() = File(app.filesDir, "holiday.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }

    /**
     * Tests the condition before each pause. Each round advances the main looper's clock by 50 ms
     * and runs due tasks, then sleeps 20 ms for background threads. After 20 s, check throws
     * IllegalStateException "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** MediaStore's video table with one row for any path asked about. */
    class VideoStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // One row is returned whatever the selection. Its columns are filled from the map
                // in the order asked, and names not in the map get null: a projection of _id,
                // title gives 7, "Holiday". A null projection throws.
                addRow(projection!!.map { mapOf("title" to "Holiday", "duration" to 600_000L, "_size" to 3000L, "_id" to 7L)[it] })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
