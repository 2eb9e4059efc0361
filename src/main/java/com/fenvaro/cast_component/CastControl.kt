/*
 * Resolves a media renderer from CastStateManager when built, then sends play, pause, seek, load
 * and volume commands to it and relays its reports to callbacks set through the nested builder.
 * Setup runs builder, configure, then build. The callbacks object is read from the builder on
 * every event, so replacing it later still takes effect. Renderer reports arrive through the
 * bridge listener, are posted to the main thread and land in the PlaybackListener overrides, which
 * call the matching fire method. Volume and mute are queried at construction, and polling starts
 * on each resume, but both happen only for video or audio media.
 */
package com.fenvaro.cast_component

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.cast_component.model.MediaRendererModel
import listener.PlaybackListener
import caststate.CastStateManager
import enums.CastStateType
import enums.TransportState

/**
 * Playback and volume control for the renderer held by CastStateManager. It registers a bridge as
 * the renderer's PlaybackListener and forwards every event to the builder's callbacks. A null
 * callbacks object makes all events no-ops.
 */
class CastControl(private val builder: CastControlBuilder) :
    DefaultLifecycleObserver, PlaybackListener {

    /**
     * Volume as known here, kept in 0 to 100: seeded by the renderer's reply to requestVolume and
     * then stepped by one in increaseVolume and decreaseVolume.
     */
    private var volumeLevel = 0
    private var muted: Boolean = false
    /**
     * True while a setVolume request is outstanding; the step methods return early while it is
     * set, and both the success and failure lambdas clear it, so at most one step is in flight.
     */
    private var adjusting = false
    /**
     * Declared without an initializer; init sets it to 0 and setVolume overwrites it.
     */
    private var volume: Int?
    private var model: MediaRendererModel? = null

    // The model reports through callback.PlaybackListener from its worker threads. The callbacks
    // set LiveData, so each report is passed on from the main thread: a loaded source is the stop
    // callback and a finished track the play callback.
    private val mainHandler = Handler(Looper.getMainLooper())
    private val rendererListener = object : callback.PlaybackListener {
        override fun onProgressChanged(current: Int, duration: Int) { mainHandler.post { onPosition(current, duration) } }
        override fun onTransportStateChanged(transportState: TransportState) { mainHandler.post { onTransportState(transportState) } }
        // Only a false isPlaying is forwarded, as a pause; a true report is dropped, so play
        // events come from onStopped and onSourceEnded instead.
        override fun onPlayingStateChanged(isPlaying: Boolean) { if (!isPlaying) mainHandler.post { onPause() } }
        override fun onStopped() { mainHandler.post { onPlay() } }
        override fun onSourceEnded() { mainHandler.post { onPlay() } }
        override fun onSourceSet() { mainHandler.post { onStop() } }
        // The qualifier is needed because an unqualified onError here would resolve to this
        // object's own onError(String) and call itself.
        override fun onError(errorMsg: String) { mainHandler.post { this@CastControl.onError(errorMsg) } }
    }

    init {
        volume = 0
        // Order of choice: the renderer CastStateManager already holds; else, when no device is
        // selected, none, with an error fired at once; else one the manager builds for the current
        // device. Example: mediaRenderer null and currentDevice set takes the third branch.
        model = when {
            CastStateManager.mediaRenderer != null -> {
                CastStateManager.mediaRenderer!!
            }

            CastStateManager.currentDevice == null -> {
                builder.callbacks?.fireError("MediaRendererModel is null.....")
                null
            }

            else -> {
                CastStateManager.manager.mediaRendererFor(CastStateManager.currentDevice!!)
            }
        }

        // When model stays null nothing is registered, and every command below turns into a no-op
        // through the safe calls.
        model?.listener = rendererListener
        if (CastStateManager.mediaType == CastStateType.VIDEO || CastStateManager.mediaType == CastStateType.AUDIO) {
            model?.let {
                // The reply seeds volumeLevel, so the first step afterwards moves from the
                // renderer's level rather than from 0; fireVolume is called inside the reply
                // lambda, while the mute reply is posted to the main thread first.
                it.requestVolume(success = {
                    volumeLevel = it
                    builder.callbacks?.fireVolume(it)
                })
                it.requestMute(success = { boolean ->
                    muted = boolean
                    mainHandler.post { onMute(boolean) }
                })
            }
        }
    }

    fun stop() {
        // Does not touch the model; it only marks a pending stop on the manager.
        CastStateManager.manager.setStopPending()
    }

    fun play() {
        // Passes an empty completion lambda, so success is not reported from here.
        model?.play { }
    }

    fun pause() {
        model?.pause()
    }

    fun seekTo(position: Long) {
        model?.seek(position)
    }

    fun loadMedia(filePath: String) {
        // Turns the local file path into a URL served by CastFileServer, which is what the
        // renderer is given.
        val castPath = CastFileServer.urlFor(CastStateManager.context, filePath)
        Log.d("Corvel", "MainActivity: onActivityResult castPath -> $castPath")
        // The URL is stored on the model before the transport request is sent.
        model?.castFilePath = castPath
        // The trailing lambda reports the fixed key cast_set_uri_error to the error callback on
        // the main thread.
        model?.setAvTransportUri(castPath) {
            mainHandler.post { builder.callbacks?.fireError("cast_set_uri_error") }
        }
    }

    fun setVolume(volume: Int?) {
        // Stores the value in the model's lastPosition and in the volume field; no volume request
        // is sent to the renderer here.
        model?.lastPosition = volume
        this.volume = volume
    }

    /**
     * Despite the name, this issues a stop on the model and passes the two handlers as its
     * completion and failure callbacks, run on the main thread.
     */
    fun setCallbacks(
        onDone: (() -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        model?.stop({ mainHandler.post { onDone?.invoke() } }, { e -> mainHandler.post { onError?.invoke(e) } })
    }

    fun togglePlayPause() {
        model?.let {
            // Calls pause() when the model reports isPlaying and play() otherwise.
            if (it.isPlaying) pause() else play()
        }
    }

    fun decreaseVolume() {
        if (adjusting) return
        adjusting = true
        // Floors at 0: level 0 stays 0, level 37 becomes 36. The new level is written before the
        // request, so a failed request leaves it changed.
        volumeLevel = if (volumeLevel > 0) volumeLevel - 1 else 0
        model?.setVolume(volumeLevel, {
            adjusting = false
        }, {
            adjusting = false
        })
    }

    fun increaseVolume() {
        if (adjusting) return
        adjusting = true
        // Caps at 100: level 100 stays 100, level 37 becomes 38.
        volumeLevel = if (volumeLevel < 100) volumeLevel + 1 else 100
        model?.setVolume(volumeLevel, {
            adjusting = false
        }, {
            adjusting = false
        })
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Each resume restarts polling and asks for the transport state, so position and state
        // reports resume after the screen returns.
        if (CastStateManager.mediaType == CastStateType.VIDEO || CastStateManager.mediaType == CastStateType.AUDIO) {
            model?.startPolling()
            model?.requestTransportInfo(null, true)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(
        owner: LifecycleOwner,
    ) {
        super.onStop(owner)
    }

    override fun onDestroy(
        owner: LifecycleOwner,
    ) {
        super.onDestroy(owner)
        // Unregisters itself so the lifecycle holds no reference to this instance after
        // destruction.
        owner.lifecycle.removeObserver(this)
    }

    /**
     * The no-argument onPause and its siblings below are PlaybackListener events, separate from
     * the lifecycle overloads taking a LifecycleOwner.
     */
    override fun onPause() {
        builder.callbacks?.firePause()
    }

    override fun onMute(isMuted: Boolean) {
        builder.callbacks?.fireMute(isMuted)
    }

    override fun onTransportState(transportState: TransportState) {
        builder.callbacks?.fireTransportState(transportState)
    }

    override fun onPlay() {
        builder.callbacks?.firePlay()
    }

    override fun onPosition(current: Int, duration: Int) {
        builder.callbacks?.firePosition(current, duration)
    }

    override fun onStop() {
        builder.callbacks?.fireStop()
    }

    override fun onError(errorMsg: String) {
        builder.callbacks?.fireError(errorMsg)
    }

    class CastControlBuilder() {

        private var _callbacks: CastControlCallbacks? = null
        val callbacks get() = _callbacks

        /**
         * Passes the builder itself, not a snapshot of its callbacks.
         */
        fun build() = CastControl(this)

        /**
         * Builds a fresh callbacks object, lets the caller fill it, then stores it; a second call
         * replaces every handler at once. Returns the builder for chaining.
         */
        fun configure(result: (CastControlCallbacks) -> Unit): CastControlBuilder {
            val callbacks = CastControlCallbacks()
            result(callbacks)
            _callbacks = callbacks
            return this
        }
    }

    /**
     * Each setter replaces one handler. The fire methods are internal, so only module code
     * triggers them, and a handler never set is skipped.
     */
    class CastControlCallbacks() {

        /**
         * 镜像已停止
         */
        private var onStop: (() -> Unit)? = null

        /**
         * 镜像已暂停
         */
        private var onPause: (() -> Unit)? = null

        /**
         * 镜像已播放
         */
        private var onPlay: (() -> Unit)? = null

        /**
         * 镜像传输状态
         */
        private var onTransportState: ((TransportState) -> Unit)? = null

        /**
         * 静音
         */
        private var onMute: ((Boolean) -> Unit)? = null

        /**
         * 当前设备进度
         */
        private var onPosition: ((Int, Int) -> Unit)? = null

        /**
         * 镜像过程中发生错误
         */
        private var onError: ((String) -> Unit)? = null
        /**
         * 音量
         */
        private var onVolume: ((Int) -> Unit)? = null

        internal fun firePause(){
            onPause?.invoke()
        }

        internal fun fireError(errorMsg: String){
            onError?.invoke(errorMsg)
        }

        internal fun firePosition(current: Int, duration: Int){
            onPosition?.invoke(current, duration)
        }

        internal fun fireMute(isMuted: Boolean){
            onMute?.invoke(isMuted)
        }

        internal fun fireTransportState(transportState: TransportState){
            onTransportState?.invoke(transportState)
        }

        internal fun firePlay(){
            onPlay?.invoke()
        }

        internal fun fireStop(){
            onStop?.invoke()
        }

        internal fun fireVolume(level: Int) {
            onVolume?.invoke(level)
        }

        fun setErrorCallback(callback: (String) -> Unit) {
            onError = callback
        }

        fun setPositionCallback(callback: (Int, Int) -> Unit) {
            onPosition = callback
        }

        fun setMuteCallback(callback: (Boolean) -> Unit) {
            onMute = callback
        }

        fun setTransportCallback(callback: (TransportState) -> Unit) {
            onTransportState = callback
        }

        fun setPauseCallback(callback: () -> Unit) {
            onPause = callback
        }

        fun setPlayCallback(callback: () -> Unit) {
            onPlay = callback
        }

        fun setStopCallback(callback: () -> Unit) {
            onStop = callback
        }

        fun setVolumeCallback(callback: (Int) -> Unit) {
            onVolume = callback
        }
    }
}
