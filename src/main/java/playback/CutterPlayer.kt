package playback

import android.os.Handler
import android.os.Looper
import audio.BassChannel
import com.un4seen.bass.BASS
import java.util.concurrent.CopyOnWriteArrayList

/**
 * BASS player of a saved clip: load, play/pause, seek, volume; positions in milliseconds.
 */
class CutterPlayer {
    private val listeners = CopyOnWriteArrayList<PlayerListener>()
    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var handle = 0

    /** Watches a playing stream and reports when it has stopped at its end. */
    private val watcher = object : Runnable {
        override fun run() {
            if (isPlaying()) handler.postDelayed(this, 200) else notifyState(true)
        }
    }

    fun addListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    /** Loads the file at path for playback, freeing any earlier one. */
    fun saveTo(path: String) {
        release()
        BASS.BASS_Init(-1, 44100, 0)
        handle = BASS.BASS_StreamCreateFile(path, 0, 0, 0)
        if (handle == 0) BassChannel.logError("CutterPlayer")
        notifyState(false)
    }

    fun play() {
        if (handle == 0) return
        BASS.BASS_ChannelPlay(handle, false)
        notifyState(true)
        handler.removeCallbacks(watcher)
        handler.post(watcher)
    }

    fun pause() {
        if (!isPlaying()) return
        BASS.BASS_ChannelPause(handle)
        handler.removeCallbacks(watcher)
        notifyState(true)
    }

    fun isPlaying(): Boolean = handle != 0 && BASS.BASS_ChannelIsActive(handle) == BASS.BASS_ACTIVE_PLAYING

    fun seekTo(ms: Int) {
        if (handle == 0) return
        BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, ms / 1000.0), BASS.BASS_POS_BYTE)
    }

    fun setVolume(volume: Float) {
        if (handle != 0) BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOL, volume)
    }

    fun getPosition(): Int = toMs(BASS.BASS_ChannelGetPosition(handle, BASS.BASS_POS_BYTE))

    fun getDuration(): Int = toMs(BASS.BASS_ChannelGetLength(handle, BASS.BASS_POS_BYTE))

    fun release() {
        handler.removeCallbacks(watcher)
        if (handle != 0) BASS.BASS_StreamFree(handle)
        handle = 0
    }

    private fun toMs(bytes: Long): Int =
        if (handle == 0 || bytes < 0) 0 else (BASS.BASS_ChannelBytes2Seconds(handle, bytes) * 1000).toInt()

    private fun notifyState(playStateChanged: Boolean) {
        val state = BASS.BASS_ChannelIsActive(handle)
        for (listener in listeners) listener.onPlayerStateChanged(this, state, playStateChanged)
    }
}
