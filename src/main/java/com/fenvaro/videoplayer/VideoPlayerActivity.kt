/*
 * Hosts the shared PlayerHelper's render view and drives playback from the intent's
 * VideoConfigBean, or from the stored JSON list when the intent has none. A 200 ms main-thread
 * ticker copies position and duration into the seek bar and labels, and also enforces the A-B
 * repeat. PlayerHelper calls back through Listener on prepare, completion and error. A-B state
 * lives in the ABCycleHelper singleton and is tied to one video. onDestroy detaches the render and
 * listener, and releases the player unless playback continues as audio or isWindows is set.
 */
package com.fenvaro.videoplayer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoplayercore.player.dataStore
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.video.videoplayercore.utils.TimeUtils
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.Video
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The full-screen video player over PlayerHelper (android.media.MediaPlayer): play list with
 * previous/next, seek bar, A-B repeat, sleep timer, frame capture, the EQ room drop-down and
 * play as audio. The list is saved, so a restart without a list plays the last one again.
 */
class VideoPlayerActivity : AppCompatActivity(), PlayerHelper.Listener {
    private lateinit var playerHelper: PlayerHelper
    private var config: VideoConfigBean? = null
    private var sleepTimer: SleepTimer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val abCycle = ABCycleHelper.getInstance()
    private lateinit var seekBar: SeekBar
    private lateinit var tvPosition: TextView
    private lateinit var tvDuration: TextView
    private lateinit var tvAb: TextView
    private lateinit var ivCaptured: ImageView

    /**
     * Reposts itself every 200 ms on the main looper until onDestroy removes all callbacks, so
     * progress updates and the A-B check run about five times a second.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        playerHelper = PlayerHelper.getInstance(applicationContext)
        playerHelper.setListener(this)
        val render = playerHelper.render()
        (render.parent as? ViewGroup)?.removeView(render)
        findViewById<ViewGroup>(R.id.video_container).addView(render)
        seekBar = findViewById(R.id.seek_bar)
        tvPosition = findViewById(R.id.tv_position)
        tvDuration = findViewById(R.id.tv_duration)
        tvAb = findViewById(R.id.tv_ab)
        ivCaptured = findViewById(R.id.iv_captured)
        setupControls()
        setupEqRoom()

        config = intent.getParcelableExtra(EXTRA_CONFIG)
        val bean = config
        if (bean != null && bean.videoList.isNotEmpty()) {
            // A new list from the intent clears any A-B range left from an earlier video.
            abCycle.reset()
            playerHelper.setVideoList(bean.videoList)
            playerHelper.play(bean.index)
            val json = Gson().toJson(bean.videoList)
            // The list is written as Gson JSON in a coroutine, after playback has already been
            // started.
            lifecycleScope.launch { dataStore.edit { SaveJsonPrefJob(json)(it) } }
        } else {
            // With no usable list in the intent, the stored JSON is read once. When it is empty
            // nothing plays; otherwise it is loaded and played from index 0.
            lifecycleScope.launch {
                val json = PreferenceStringFlow(dataStore.data).first()
                if (json.isNotEmpty()) {
                    LoadVideoListJob(json, playerHelper)(this)
                    playerHelper.play(0)
                }
            }
        }
        // Started in both branches, even when no list was found.
        handler.post(progressTicker)
    }

    private fun setupControls() {
        findViewById<View>(R.id.iv_play).setOnClickListener {
            if (playerHelper.isPlaying) playerHelper.pause() else playerHelper.resume()
        }
        findViewById<View>(R.id.iv_previous).setOnClickListener { playerHelper.previous() }
        findViewById<View>(R.id.iv_next).setOnClickListener { playerHelper.next() }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvAb.setOnClickListener { onAbClick() }
        findViewById<View>(R.id.tv_sleep).setOnClickListener { showSleepDialog() }
        findViewById<View>(R.id.iv_capture).setOnClickListener {
            lifecycleScope.launch { CaptureFrameJob(playerHelper, this@VideoPlayerActivity)(this) }
        }
        ivCaptured.setOnClickListener { it.visibility = View.GONE }
        findViewById<View>(R.id.iv_audio).setOnClickListener { playAsAudio() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. The ticker's own progress writes report fromUser false, so
                // they do not loop back into seekTo.
                if (fromUser) playerHelper.seekTo(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    private fun setupEqRoom() {
        val list = findViewById<RecyclerView>(R.id.rv_eq_room)
        val adapter = EqRoomDropDownAdapter(this)
        val tvRoom = findViewById<TextView>(R.id.tv_eq_room)
        tvRoom.text = adapter.getItem(0)
        adapter.setOnItemSelectedListener { position ->
            tvRoom.text = adapter.getItem(position)
            // The adapter's value index for the chosen row is narrowed to Short and passed to
            // setReverb, and choosing a row also closes the drop-down.
            playerHelper.setReverb(adapter.getValueIndex(position).toShort())
            list.visibility = View.GONE
        }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        tvRoom.setOnClickListener {
            list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** First tap marks A, the second marks B and starts repeating A-B, the third clears both. */
    private fun onAbClick() {
        val position = playerHelper.currentPosition
        val duration = playerHelper.duration
        when {
            !abCycle.aLoop -> {
                abCycle.video = playerHelper.video
                abCycle.aLoop = true
                abCycle.aPlayingPosition = position
                abCycle.setAProgress(position, duration)
                tvAb.setText(R.string.video_ab_set_b)
            }

            // A second tap at or before A matches no branch, so B is not set and the text stays.
            // For example, with A at 10000 a tap at 8000 is ignored.
            !abCycle.bLoop && position > abCycle.aPlayingPosition -> {
                abCycle.bLoop = true
                abCycle.bPlayingPosition = position
                abCycle.setBProgress(position, duration)
                abCycle.isRepeating = true
                // Seeking back to A at once starts the first repeat right away.
                playerHelper.seekTo(abCycle.aPlayingPosition)
                tvAb.setText(R.string.video_ab_clear)
            }

            abCycle.bLoop -> {
                abCycle.reset()
                tvAb.setText(R.string.video_ab_set_a)
            }
        }
    }

    private fun updateProgress() {
        val position = playerHelper.currentPosition
        val duration = playerHelper.duration
        // Repeat applies only while the current video is the one A was set on. For example, with
        // A=10000 and B=25000, a tick at 25150 seeks to 10000. Ticks are 200 ms apart, so playback
        // can run up to one tick past B before the jump.
        if (abCycle.isRepeating && abCycle.video == playerHelper.video && position >= abCycle.bPlayingPosition) {
            playerHelper.seekTo(abCycle.aPlayingPosition)
        }
        // max is set before progress, so the new position is not clamped to the old max.
        seekBar.max = duration
        seekBar.progress = position
        // Both labels use the format chosen from the duration, so the two times are shown alike.
        tvPosition.text = TimeUtils.formatTime(position.toLong(), TimeUtils.getTimeFormat(duration.toLong()))
        tvDuration.text = TimeUtils.formatTime(duration.toLong(), TimeUtils.getTimeFormat(duration.toLong()))
    }

    private fun showSleepDialog() {
        // The chosen row's index maps through SLEEP_MINUTES: row 2 gives 30 minutes. The array
        // order must match sleep_timer_array.
        val minutes = SLEEP_MINUTES
        AlertDialog.Builder(this)
            .setItems(R.array.sleep_timer_array) { _, which -> setSleepTimer(minutes[which]) }
            .show()
    }

    /** Stops playback and closes the player after the given minutes; 0 turns the timer off. */
    fun setSleepTimer(minutes: Int) {
        // Any running timer is cancelled first, so a new choice replaces it instead of adding a
        // second one; 0 only cancels.
        clearSleepTimer(this)
        if (minutes > 0) {
            // Minutes become milliseconds: 30 gives 30 * 60000 = 1,800,000.
            sleepTimer = SleepTimer(minutes * 60_000L, this).also { it.start() }
        }
    }

    private fun playAsAudio() {
        // The audio flag is set before finish, so the checks in onPause and onDestroy leave the
        // player running for AudioPlayService.
        playerHelper.isAudioPlay(true)
        AudioPlayService.start(this)
        finish()
    }

    override fun onPrepared(video: Video) {
        findViewById<TextView>(R.id.tv_title).text = video.title
    }

    override fun onCompletion(video: Video) {
        // When a video ends with an active A-B range, playback returns to A and resumes instead of
        // advancing; isCompleted records that the end was reached.
        if (abCycle.isRepeating && abCycle.video == video) {
            abCycle.isCompleted = true
            playerHelper.seekTo(abCycle.aPlayingPosition)
            playerHelper.resume()
            return
        }
        when {
            playerHelper.hasNext() -> playerHelper.next()
            // A null config (a list restored from storage) counts as looping. For example,
            // finishing the last of 3 videos restarts at index 0, while a one-video list falls
            // through to the else.
            config?.isLoop != false && playerHelper.videoList.size > 1 -> playerHelper.play(0)
            else -> if (!playerHelper.isAudioPlay) finish()
        }
    }

    override fun onError(video: Video) {
        // A failed video is skipped when there is a next one; on the last video nothing happens.
        if (playerHelper.hasNext()) playerHelper.next()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses video playback but leaves audio playback running.
        if (!playerHelper.isAudioPlay) playerHelper.pause()
    }

    override fun onDestroy() {
        // A null token removes every pending runnable, which stops the progress ticker.
        handler.removeCallbacksAndMessages(null)
        clearSleepTimer(this)
        // Cleared before the release below, so no later callback reaches this finishing activity.
        playerHelper.setListener(null)
        (playerHelper.render().parent as? ViewGroup)?.removeView(playerHelper.render())
        // The player stays alive while playback continues as audio or isWindows is set; otherwise
        // it is freed here.
        if (!playerHelper.isAudioPlay && !playerHelper.isWindows) {
            playerHelper.release()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONFIG = "video_config_bean"
        const val videoListKey = "video_player_list"

        /** The minutes of the sleep_timer_array choices. */
        private val SLEEP_MINUTES = intArrayOf(0, 15, 30, 45, 60)

        @JvmStatic
        fun start(context: Context, config: VideoConfigBean) {
            val intent = Intent(context, VideoPlayerActivity::class.java).putExtra(EXTRA_CONFIG, config)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Returns null before onCreate assigns playerHelper, so clearSleepTimer can run earlier
         * without an uninitialized-property exception.
         */
        fun getPlayerHelper(activity: VideoPlayerActivity): PlayerHelper? =
            if (activity::playerHelper.isInitialized) activity.playerHelper else null

        fun clearSleepTimer(activity: VideoPlayerActivity) {
            activity.sleepTimer?.cancel()
            activity.sleepTimer = null
            // Also resets the helper's sleep time to 0, when the helper exists.
            getPlayerHelper(activity)?.setSleepTime(0)
        }

        /** Shows a captured frame over the player; null hides it. */
        fun showCapturedBitmap(activity: VideoPlayerActivity, bitmap: Bitmap?) {
            activity.ivCaptured.setImageBitmap(bitmap)
            activity.ivCaptured.visibility = if (bitmap == null) View.GONE else View.VISIBLE
        }
    }
}
