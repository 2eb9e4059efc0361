/*
 * Binds the cast controller layout to MediaControllerViewModel. Buttons and the seek bar call into
 * the view model, and its LiveData streams drive the title, spinner, muted badge, progress and the
 * play button's label. connect(lifecycle) starts the session once every observer is in place, and
 * runs again after another device is picked from the options menu.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import com.fenvaro.ui.cast.ResIds
import com.fenvaro.ui.cast.ResLayouts
import com.fenvaro.ui.cast.ResMenus
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import helper.AdManager
import musicplayer.online.R
import util.TimeFormatter
import utils.ActivityResultHelper

/** Controller screen for a video or audio cast of the current media. */
class MediaControllerActivity : BaseActivity() {

    private val viewModel by viewModels<MediaControllerViewModel>()
    private lateinit var registerActivityForResult: ActivityResultHelper
    private lateinit var nameTv: TextView
    private lateinit var loadingPb: ProgressBar
    private lateinit var mutedTv: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var currentTimeTv: TextView
    private lateinit var totalTimeTv: TextView
    private lateinit var playBtn: Button
    /**
     * True while the user drags the seek bar; the progress observer then leaves the bar and
     * current-time label alone so it doesn't fight the drag.
     */
    private var seeking = false

    override fun getLayoutId() = ResLayouts.activity_media_controller

    override fun onContentReady() {
        super.onContentReady()
        registerActivityForResult = ActivityResultHelper.LauncherFactory.create(this)
        nameTv = findViewById(ResIds.media_name_tv)
        loadingPb = findViewById(ResIds.loading_pb)
        mutedTv = findViewById(ResIds.muted_tv)
        seekBar = findViewById(ResIds.seek_bar)
        currentTimeTv = findViewById(ResIds.current_time_tv)
        totalTimeTv = findViewById(ResIds.total_time_tv)
        playBtn = findViewById(ResIds.play_btn)

        // The view model's names differ from what its methods do: play() raises the volume,
        // pause() lowers it, stop() toggles play/pause, bindControl() stops the cast and
        // setVolume() records the last reported position for end-of-track detection.
        findViewById<View>(ResIds.volume_up_btn).setOnClickListener { viewModel.play() }
        findViewById<View>(ResIds.volume_down_btn).setOnClickListener { viewModel.pause() }
        playBtn.setOnClickListener { viewModel.stop() }
        findViewById<View>(ResIds.stop_btn).setOnClickListener { viewModel.bindControl() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the label here; the progress observer sets it for
                // reported positions.
                if (fromUser) currentTimeTv.text = TimeFormatter.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                // The seek is sent once, on release, using the bar's value in the same units as
                // the reported progress that set max and progress.
                viewModel.seekTo(bar.progress.toLong())
            }
        })

        // it == true treats a null value as false, which hides the spinner.
        viewModel.loading.observe(this) { loadingPb.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.currentMedia.observe(this) {
            title = it?.fileName
            nameTv.text = it?.fileName
        }
        viewModel.muted.observe(this) { mutedTv.visibility = if (it == true) View.VISIBLE else View.GONE }
        // A null current or duration counts as 0. The total-time label updates even during a drag.
        viewModel.progress.observe(this) { (current, duration) ->
            // Progress is reported only while the renderer plays.
            playBtn.setText(R.string.cast_pause)
            viewModel.setVolume(current ?: 0)
            if (!seeking) {
                // max is set before progress because a SeekBar clamps progress to its current max.
                seekBar.max = duration ?: 0
                seekBar.progress = current ?: 0
                currentTimeTv.text = TimeFormatter.formatTime((current ?: 0).toLong())
            }
            totalTimeTv.text = TimeFormatter.formatTime((duration ?: 0).toLong())
        }
        // Paused (1) shows Play; 0 follows a stopped cast, which ends the screen.
        viewModel.playMode.observe(this) {
            if (it == 1) playBtn.setText(R.string.cast_play) else if (it == 0) finish()
        }
        // Enabled while the renderer is idle (stopped, transitioning, no media), when Play is offered.
        viewModel.controlsEnabled.observe(this) { if (it == true) playBtn.setText(R.string.cast_play) }
        viewModel.playbackFinished.observe(this) { if (it == true) playBtn.setText(R.string.cast_play) }
        // Known error keys map to localised strings; any other message is shown as is, and null
        // becomes an empty toast.
        viewModel.errorMessage.observe(this) { showToast(errorText(it)) }
        // Starts the cast session with this activity's lifecycle, after all observers are
        // registered.
        viewModel.connect(lifecycle)
    }

    private fun errorText(error: String?): String = when (error) {
        "cast_play_error" -> getString(R.string.cast_play_error)
        "cast_source_replace" -> getString(R.string.cast_source_replace)
        "cast_connect_error" -> getString(R.string.cast_connect_error)
        "cast_set_uri_error" -> getString(R.string.cast_set_uri_error)
        else -> error ?: ""
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(ResMenus.menu_media_controller, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResIds.menu_controller_device_manager) {
            // The device search opens only after the interstitial ad's callback runs.
            AdManager.showInterstitialAd(this) {
                val intent = Intent(this, SearchDeviceActivity::class.java)
                intent.putExtra("clear_media_data", false)
                intent.putExtra("theme_dark", isDarkTheme())
                registerActivityForResult.launch(intent) {
                    // Another device was connected: cast the current media there.
                    if (it.resultCode == Activity.RESULT_OK) viewModel.connect(lifecycle)
                }
            }
        }
        // The menu item is not reported as consumed; the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun launch(context: Context) {
            // Started with a plain intent and no extras; the media comes from the view model, not
            // the intent.
            context.startActivity(Intent(context, MediaControllerActivity::class.java))
        }
    }
}
