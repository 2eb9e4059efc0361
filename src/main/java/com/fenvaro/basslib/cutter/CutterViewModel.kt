/*
 * Owns one BASS playback stream for the chosen file and publishes what the cutter screen shows
 * through LiveData. loadFile opens the stream and builds the waveform on the IO dispatcher, then
 * sets the duration, selects the whole file and turns trim on. togglePlayback and the ticker keep
 * the playhead inside the audible audio while it plays. The effect setters only clamp and store
 * their values, except for the gain, which is also applied to the live stream. exportAudio hands a
 * snapshot of the range and effects to AudioCutter and forwards its progress.
 */
package com.fenvaro.basslib.cutter

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import audio.BassChannel
import com.un4seen.bass.BASS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * State of the cutter screen: the loaded file played through BASS, the selected range (kept when
 * trim/loop is on, removed when off), the effect settings of the dialogs and the export.
 */
class CutterViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /** Milliseconds of audio per waveform point. */
        private const val WAVE_STEP_MS = 50f
        /**
         * Polling interval of the ticker; it has the same length as one waveform step.
         */
        private const val TICK_MS = 50L
    }

    /**
     * A null value counts as trim on everywhere (the checks test value != false), so code that
     * runs before loadFile behaves as if trim were enabled.
     */
    val loopLive = MutableLiveData<Boolean>()
    val startLive = MutableLiveData<Int>()
    val endLive = MutableLiveData<Int>()
    val positionLive = MutableLiveData<Int>()
    /** first == 1: the file was loaded; second: the playing state changed. */
    val playStateLive = MutableLiveData<Pair<Int, Boolean>>()
    /** Milliseconds per point and the peak (0..1) of each point. */
    val waveformLive = MutableLiveData<Pair<Float, List<Float>>>()
    val progressLive = MutableLiveData<Int>()
    val doneLive = MutableLiveData<Boolean>()
    val tempoLive = MutableLiveData(0f)
    val pitchLive = MutableLiveData(0f)
    val rateLive = MutableLiveData(1f)
    val fadeInLive = MutableLiveData(0)
    val fadeOutLive = MutableLiveData(0)

    private var path: String? = null
    private var handle = 0
    private var exportJob: Job? = null
    private val handler = Handler(Looper.getMainLooper())
    private val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Negative focus changes are the loss cases, so any loss pauses playback; regaining focus does
     * not resume it.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { if (it < 0) pause() }

    var durationMs = 0
        private set

    var startMs = 0
        set(value) {
            // Each bound is clamped against the other, so the range can never cross, but setting
            // both in the wrong order clips the first value. Example: with range 10000..20000,
            // setting start 25000 gives 20000, and setting end 30000 afterwards leaves start at
            // 20000.
            field = value.coerceIn(0, endMs)
            startLive.value = field
        }

    var endMs = 0
        set(value) {
            field = value.coerceIn(startMs, durationMs)
            endLive.value = field
        }

    /** Tempo change in percent, -50..+100. */
    var tempoPercent: Float
        get() = tempoLive.value ?: 0f
        set(value) {
            tempoLive.value = value.coerceIn(-50f, 100f)
        }

    /** Gain factor of the export (and of the preview), 0..5. */
    val playbackRate: Float get() = rateLive.value ?: 1f

    /** Length of the clip the export writes: the kept range, or the file without the range. */
    val seekOffsetMs: Int
        get() = if (loopLive.value != false) endMs - startMs else durationMs - (endMs - startMs)

    val playPosition: Int get() = positionLive.value ?: 0

    val currentPosition: Int
        get() = if (handle == 0) 0 else toMs(BASS.BASS_ChannelGetPosition(handle, BASS.BASS_POS_BYTE))

    val isPlaying: Boolean
        get() = handle != 0 && BASS.BASS_ChannelIsActive(handle) == BASS.BASS_ACTIVE_PLAYING

    /** While playing: keeps the playhead in the selection (trim) or out of it (cut-out), posts it. */
    private val ticker = object : Runnable {
        override fun run() {
            var pos = currentPosition
            val trim = loopLive.value != false
            // On reaching the range end, playback loops back to the start. The play call restarts
            // the channel when it has stopped at the end of the file, for example when the range
            // ends at the file end.
            if (trim && pos >= endMs) {
                seekTo(startMs)
                pos = startMs
                if (!isPlaying) BASS.BASS_ChannelPlay(handle, false)
            } else if (!trim && pos >= startMs && pos < endMs) {
                seekTo(endMs)
                pos = endMs
            }
            positionLive.value = pos
            // Polling continues only while BASS reports playing; once playback stops by itself,
            // the change is posted and the ticker ends.
            if (isPlaying) handler.postDelayed(this, TICK_MS) else playStateLive.value = 0 to true
        }
    }

    fun getPitchSemitones(): Float = pitchLive.value ?: 0f

    fun setPitchSemitones(semitones: Float) {
        pitchLive.value = semitones.coerceIn(-10f, 10f)
    }

    fun setPlaybackRate(rate: Float) {
        rateLive.value = rate.coerceIn(0f, 5f)
        // In this class only the gain reaches the live stream; tempo, pitch and fades are used
        // only by the export.
        if (handle != 0) BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOLDSP, playbackRate)
    }

    fun setFadeInMs(ms: Int) {
        fadeInLive.value = ms.coerceIn(0, 10000)
    }

    fun setFadeOutMs(ms: Int) {
        fadeOutLive.value = ms.coerceIn(0, 10000)
    }

    fun setLoopEnabled(enabled: Boolean) {
        loopLive.value = enabled
    }

    fun requestAudioFocus() {
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /** Opens the file for playback and reads its waveform off the main thread; the whole file starts selected. */
    fun loadFile(path: String) {
        this.path = path
        viewModelScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                BASS.BASS_Init(-1, 44100, 0)
                val h = BASS.BASS_StreamCreateFile(path, 0, 0, 0)
                // The waveform comes from a separate decoding stream, so building it does not move
                // the playback stream's position.
                if (h == 0) null else h to readWaveform(path)
            }
            // On failure the error is logged and no LiveData is updated.
            if (loaded == null) {
                BassChannel.logError("CutterViewModel")
                return@launch
            }
            handle = loaded.first
            durationMs = toMs(BASS.BASS_ChannelGetLength(handle, BASS.BASS_POS_BYTE))
            BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOLDSP, playbackRate)
            // End is set first so that the start setter's 0..end clamp has its real upper bound; a
            // 30000 ms file gives end 30000 and start 0.
            endMs = durationMs
            startMs = 0
            positionLive.value = 0
            loopLive.value = true
            waveformLive.value = WAVE_STEP_MS to loaded.second
            playStateLive.value = 1 to false
        }
    }

    private fun readWaveform(path: String): List<Float> {
        val h = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE or BASS.BASS_SAMPLE_FLOAT)
        if (h == 0) return emptyList()
        // Bytes for 50 ms of all channels; for example, 44100 Hz stereo float gives 2205 frames ×
        // 2 channels × 4 bytes = 17640 bytes per point.
        val block = BASS.BASS_ChannelSeconds2Bytes(h, WAVE_STEP_MS / 1000.0).toInt()
        val buffer = ByteBuffer.allocateDirect(block).order(ByteOrder.LITTLE_ENDIAN)
        val peaks = ArrayList<Float>()
        while (true) {
            val read = BASS.BASS_ChannelGetData(h, buffer, block)
            // BASS returns -1 at the end of the data or on failure, so either case ends the loop.
            if (read <= 0) break
            var peak = 0f
            // The block's peak is its largest absolute sample over every channel, capped at 1; the
            // last block may be short, so only read / 4 floats are scanned.
            for (i in 0 until read / 4) peak = max(peak, abs(buffer.getFloat(i * 4)))
            peaks.add(min(peak, 1f))
        }
        BASS.BASS_StreamFree(h)
        return peaks
    }

    fun togglePlayback() {
        if (handle == 0) return
        if (isPlaying) {
            pause()
            return
        }
        val pos = currentPosition
        val trim = loopLive.value != false
        // Before playing, the position is moved into audible audio: outside the range in trim mode
        // it restarts at startMs, and inside the range in cut-out mode it jumps to endMs.
        if (trim && (pos < startMs || pos >= endMs)) seekTo(startMs)
        else if (!trim && pos >= startMs && pos < endMs) seekTo(endMs)
        BASS.BASS_ChannelPlay(handle, false)
        playStateLive.value = 0 to true
        // Removing the ticker first keeps a single ticker chain even when playback is toggled
        // quickly.
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun pause() {
        if (!isPlaying) return
        BASS.BASS_ChannelPause(handle)
        handler.removeCallbacks(ticker)
        // Posts the exact paused position, since the ticker's last report can be up to one tick
        // older.
        positionLive.value = currentPosition
        playStateLive.value = 0 to true
    }

    fun seekTo(ms: Int) {
        if (handle == 0) return
        BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, ms / 1000.0), BASS.BASS_POS_BYTE)
        // Posts the requested time, not a position read back from BASS.
        positionLive.value = ms
    }

    /** Writes the clip with the current range and effects to outputPath; progressLive and doneLive follow it. */
    fun exportAudio(outputPath: String, codec: String) {
        val source = path ?: return
        // A new export replaces a running one. The builder takes the range and effects as they are
        // now, so later edits do not change this export.
        exportJob?.cancel()
        progressLive.value = 0
        doneLive.value = false
        val cutter = AudioCutter.Builder()
            .setSource(source)
            .setTarget(outputPath)
            .setCodec(codec)
            .setTrim(loopLive.value != false)
            .setTrimRange(durationMs, startMs, endMs)
            .setFade(fadeInLive.value ?: 0, fadeOutLive.value ?: 0)
            .setAudioEffects(playbackRate, tempoPercent, getPitchSemitones())
            .build()
        exportJob = viewModelScope.launch {
            cutter.encode(object : SaveCallback {
                override fun onProgress(progress: Int) {
                    progressLive.value = progress
                }

                override fun onComplete() {
                    doneLive.value = true
                }
            })
        }
    }

    /** Stops a running export and deletes its (partial) file. */
    fun clearFile(path: String?) {
        exportJob?.cancel()
        path?.let { File(it).delete() }
    }

    private fun toMs(bytes: Long): Int =
        if (bytes < 0) 0 else (BASS.BASS_ChannelBytes2Seconds(handle, bytes) * 1000).toInt()

    override fun onCleared() {
        handler.removeCallbacks(ticker)
        // Zeroing handle makes the handle checks treat the stream as unloaded from here on.
        if (handle != 0) BASS.BASS_StreamFree(handle)
        handle = 0
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(focusListener)
    }
}
