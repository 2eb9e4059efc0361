/*
 * Drives one UPnP media renderer over its AVTransport and RenderingControl services and turns its
 * replies into PlaybackListener callbacks. The constructor looks up every action once. The public
 * methods send one action each on a fresh IO coroutine and report through optional success and
 * error lambdas. setAvTransportUri and play start two polling loops: transport state every second,
 * and the renderer's current URI every five seconds. The transport replies drive counters
 * (stopCount, completedCount, errorCount, replaceCount) that decide when to report source ended,
 * stopped, a play error or a replaced source. The flags pollingActive and mediaInfoPolling stop
 * the loops, and reset releases the Wi-Fi lock and the event subscription.
 */
package com.fenvaro.cast_component.model

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import callback.PlaybackListener
import enums.CastStateType
import enums.StatusCode
import enums.TransportState
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import caststate.CastStateManager
import net.mm2d.upnp.Action
import net.mm2d.upnp.Device
import net.mm2d.upnp.Service
import util.ServiceLookup
import util.TimeFormatter

class MediaRendererModel(application: Application, device: Device) {
    /**
     * Formats the dc:date element of the DIDL-Lite metadata, using the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
    private val deviceName: String
    private val avTransportService: Service?
    private val renderingControlService: Service?

    private var playing = false
    /**
     * Read-only view of playing, which is updated only in onTransportInfo.
     */
    val isPlaying: Boolean get() = playing

    /**
     * Starts as NO_MEDIA_PRESENT and is replaced on every transport reply; NO_MEDIA_PRESENT and
     * OTHER both feed errorCount.
     */
    private var transportState = TransportState.NO_MEDIA_PRESENT

    var listener: PlaybackListener? = null

    /**
     * Handle of the one-second transport loop; startPolling cancels any previous one so loops
     * never stack.
     */
    private var transportPollJob: Job? = null
    /**
     * Handle of the five-second media-info loop, which has no exit condition of its own and ends
     * only when cancelled.
     */
    private var mediaInfoJob: Job? = null

    /**
     * URI the media-info loop expects the renderer to report as CurrentURI; this class clears it
     * in reset but never assigns a path itself.
     */
    var castFilePath: String? = null

    /**
     * Holds values in the units TimeFormatter.parseTime returns; the 5000 and 3000 margins below
     * are compared in those same units.
     */
    private var totalDuration: Int? = null
    /**
     * This class only reads lastPosition; it is compared with totalDuration to decide whether
     * playback reached the end.
     */
    var lastPosition: Int? = null

    /**
     * Last parsed RelTime, or AbsTime as a fallback, from GetPositionInfo.
     */
    private var currentDuration: Int? = null

    /**
     * Counts position replies whose lastPosition is within 5000 of the end; a count above zero
     * lets STOPPED be treated as a normal finish.
     */
    private var completedCount = 0
    /**
     * Number of consecutive transport replies in STOPPED; any other state resets it to 0.
     */
    private var stopCount = 0
    /**
     * Number of consecutive transport replies showing an error status, no media or an unknown
     * state.
     */
    private var errorCount = 0

    /**
     * Every action field stays null when its service or action is absent, and each method that
     * needs one then returns without sending anything.
     */
    private var setAvTransportUriAction: Action? = null
    private var getPositionInfoAction: Action? = null
    private var getTransportInfoAction: Action? = null
    private var getMediaInfoAction: Action? = null
    private var playAction: Action? = null
    private var pauseAction: Action? = null
    private var stopAction: Action? = null
    private var seekAction: Action? = null

    /**
     * Keeps Wi-Fi at full power while casting; it is acquired once in init and released in reset.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    private var setVolumeAction: Action? = null
    private var getVolumeAction: Action? = null
    private var setMuteAction: Action? = null
    private var getMuteAction: Action? = null

    init {
        deviceName = device.friendlyName
        avTransportService = ServiceLookup.findService(
            device, "urn:upnp-org:serviceId:AVTransport"
        )
        renderingControlService = ServiceLookup.findService(
            device, "urn:upnp-org:serviceId:RenderingControl"
        )
        // Local copy so the nullable property can be smart-cast inside the block.
        val avTransportService = avTransportService
        if (avTransportService != null) {
            // Subscribes to AVTransport events as soon as the service is known;
            // unsubscribeAvTransport undoes this in reset.
            subscribeAvTransport()
            setAvTransportUriAction = ServiceLookup
                .findAction(avTransportService, "SetAVTransportURI")
            getPositionInfoAction = ServiceLookup
                .findAction(avTransportService, "GetPositionInfo")
            getTransportInfoAction = ServiceLookup
                .findAction(avTransportService, "GetTransportInfo")
            getMediaInfoAction = ServiceLookup
                .findAction(avTransportService, "GetMediaInfo")
            playAction = ServiceLookup
                .findAction(avTransportService, "Play")
            pauseAction = ServiceLookup
                .findAction(avTransportService, "Pause")
            stopAction = ServiceLookup
                .findAction(avTransportService, "Stop")
            seekAction = ServiceLookup
                .findAction(avTransportService, "Seek")

            val wifiManager =
                application.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager.createWifiLock(
                WifiManager.WIFI_MODE_FULL,
                MediaRendererModel::class.java.simpleName
            )
            // Reference counting means every acquire needs a matching release; reset releases only
            // while isHeld, so calling reset twice does not release too often.
            wifiLock?.setReferenceCounted(true)
            wifiLock?.acquire()
        } else {
            // Without AVTransport no transport actions are set and no Wi-Fi lock is taken, so
            // playback methods become no-ops.
            Log.d("CastDebug", "MediaRendererModel: device is not MediaRenderer.....")
        }

        val renderingControlService = renderingControlService
        // Volume and mute actions are looked up independently, so a device can have transport
        // control without volume control or the reverse.
        if (renderingControlService != null) {
            setVolumeAction = ServiceLookup.findAction(renderingControlService, "SetVolume")
            getVolumeAction = ServiceLookup.findAction(renderingControlService, "GetVolume")
            setMuteAction = ServiceLookup.findAction(renderingControlService, "SetMute")
            getMuteAction = ServiceLookup.findAction(renderingControlService, "GetMute")
        }
    }

    /**
     * Consecutive media-info replies whose CurrentURI differs from castFilePath.
     */
    private var replaceCount = 0
    /**
     * Loop condition of the transport job; setting it false lets the loop end after its current
     * one-second delay.
     */
    private var pollingActive = false
    /**
     * Gates the body of the media-info loop and is checked again in its callback, because the
     * reply can arrive after polling was switched off.
     */
    var mediaInfoPolling = false

    /**
     * Sends GetMediaInfo for instance 0 and passes the whole reply map to success, or its text to
     * error when invokeAction caught an exception.
     */
    fun requestMediaInfo(
        success: ((Map<String, String>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            if (getMediaInfoAction == null) {
                error?.invoke("getMediaInfoAction is null")
                return@launch
            }
            // Takes a stable local copy after the null check, because the field is a var read from
            // another thread.
            val getMediaInfoAction = getMediaInfoAction ?: return@launch
            val result = invokeAction(
                getMediaInfoAction,
                mapOf("InstanceID" to "0")
            )
            if (result.containsKey("error")) {
                error?.invoke(result.toString())
            } else {
                success?.invoke(result)
            }
        }
    }

    /**
     * Refreshes currentDuration and totalDuration from GetPositionInfo and reports progress;
     * onTransportInfo calls it on every PLAYING reply.
     */
    fun requestPositionInfo() {
        val getPositionInfoAction = getPositionInfoAction ?: return
        CoroutineScope(Dispatchers.IO)
            .launch {
                val result =
                    invokeAction(
                        getPositionInfoAction,
                        mapOf("InstanceID" to "0")
                    )
                currentDuration = parseRelativeTime(result)
                totalDuration = parseTrackDuration(result)

                val currentDuration = currentDuration
                val totalDuration = totalDuration
                // Progress is reported only when both values parsed; a -1 from the AbsTime
                // fallback is filtered here.
                if (currentDuration != null && totalDuration != null
                    && currentDuration != -1 && totalDuration != -1
                ) {
                    listener?.onProgressChanged(currentDuration, totalDuration)
                }

                // Counts polls that land within the last five seconds of the track.
                val lastPosition = lastPosition
                // Uses the totalDuration just parsed. For example, a duration of 120000 with
                // lastPosition 116000 passes 116000 >= 115000 and increments completedCount.
                val duration = totalDuration
                if (lastPosition != null && lastPosition != -1 && duration != null && duration != -1) {
                    if (lastPosition >= duration - 5000) completedCount++
                    Log.d("CastDebug", "getPositionInfo: completedCount -> $completedCount")
                }
            }
    }

    /**
     * Sends GetTransportInfo and lets onTransportInfo update state before success sees the raw
     * map; isFirstGet forces a playing-state callback even when nothing changed.
     */
    fun requestTransportInfo(
        success: ((Map<String, String>) -> Unit)? = null,
        isFirstGet: Boolean = false
    ) {
        val getTransportInfoAction = getTransportInfoAction ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val result = invokeAction(
                getTransportInfoAction,
                mapOf("InstanceID" to "0")
            )
            onTransportInfo(result, isFirstGet)
            success?.invoke(result)
        }
    }

    /**
     * Reads the master channel volume; a missing CurrentVolume entry reports 0, and an empty reply
     * calls neither lambda.
     */
    fun requestVolume(
        success: ((Int) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.IO)
            .launch {
                val getVolumeAction = getVolumeAction ?: return@launch
                val result = invokeAction(
                    getVolumeAction,
                    mapOf("InstanceID" to "0", "Channel" to "Master")
                )
                if (result.containsKey("error")) {
                    error?.invoke(result.toString())
                } else if (result.isNotEmpty() && success != null) {
                    success(result["CurrentVolume"]?.toInt() ?: 0)
                }
            }
    }

    fun requestMute(
        success: ((Boolean) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ){
        CoroutineScope(Dispatchers.IO)
            .launch {
                // Returns silently when the device has no GetMute action, so neither lambda is
                // called.
                val getMuteAction = getMuteAction ?: return@launch
                val result = invokeAction(
                    getMuteAction,
                    mapOf("InstanceID" to "0", "Channel" to "Master")
                )
                if (result.containsKey("error")) {
                    error?.invoke(result.toString())
                } else if (result.isNotEmpty() && success != null) {
                    // Mute is reported as true only when CurrentMute is exactly "1".
                    success("1" == result["CurrentMute"])
                }
            }
    }

    /**
     * Runs an action synchronously and returns its output arguments. An exception becomes a single
     * "error" entry holding its message, which is why callers test containsKey("error") instead of
     * catching.
     */
    private suspend fun invokeAction(
        action: Action,
        argument: Map<String, String>
    ): Map<String, String> = withContext(Dispatchers.IO) {
        try {
            action.invokeSync(argument, true)
        } catch (e: Exception) {
            mapOf("error" to e.message.toString())
        }
    }

    /**
     * Turns one GetTransportInfo reply into listener calls and updates the STOPPED and error
     * counters, which may end polling.
     */
    private fun onTransportInfo(result: Map<String, String>, isFirstGet: Boolean) {
        transportState = TransportState.fromValue(result["CurrentTransportState"])
        val currentTransportStatus =
            StatusCode.fromValue(result["CurrentTransportStatus"])

        listener?.onTransportStateChanged(transportState)

        val playing = transportState == TransportState.PLAYING
        val stopped = transportState == TransportState.STOPPED
        val noMediaPresent = transportState == TransportState.NO_MEDIA_PRESENT

        Log.d("CastDebug", "MediaRendererModel: onGetTransportInfo transportState -> $transportState")

        // Reports the playing state only on a change, except on the first request, so the UI gets
        // an initial value.
        if (this.playing != playing || isFirstGet) {
            this.playing = playing
            listener?.onPlayingStateChanged(playing)
        }

        // While playing, every transport poll also fetches position, so progress updates about
        // once a second.
        if (transportState == TransportState.PLAYING) {

            requestPositionInfo()

            listener?.onPlayingStateChanged(true)
        }

        // For example, ten STOPPED replies in a row make stopCount 10, and one PLAYING reply in
        // between drops it back to 0.
        stopCount = if (stopped) stopCount + 1 else 0
        Log.d(
            "CastDebug",
            "MediaRendererModel: onGetTransportInfo stop....., stopCount -> $stopCount" +
                    ", totalDuration -> $totalDuration, currentDuration -> $currentDuration"
        )

        // Repeated STOPPED polls either finish playback or report a failure.
        when {
            // Unknown or zero durations mean nothing was ever played; the return then also skips
            // the errorCount update for this reply.
            stopCount >= 20 -> {
                if (currentDuration == null || totalDuration == null ||
                    currentDuration == 0 || totalDuration == null ||
                    totalDuration == 0
                ) {
                    listener?.onError("cast_play_error")
                    return
                }
                // Clearing both flags ends the transport loop and idles the media-info loop
                // without cancelling its job.
                pollingActive = false
                mediaInfoPolling = false
                // A STOPPED state after positions near the end means the track finished; otherwise
                // stopCount restarts, so another twenty STOPPED replies are needed before the next
                // error.
                if (completedCount > 0) {
                    completedCount = 0
                    listener?.onProgressChanged(0, totalDuration ?: 0)
                    listener?.onStopped()
                } else {
                    stopCount = 0
                    listener?.onError("cast_play_error")
                }
            }
            // After ten consecutive STOPPED polls, media-info polling stops while transport
            // polling goes on unless a failed play is reported. An end-of-source report here resets stopCount, so the twenty-poll
            // branch is never reached for that run.
            stopCount >= 10 -> {
                // Media-info polling is switched off at the tenth STOPPED reply whichever branch
                // follows.
                mediaInfoPolling = false
                if (currentDuration == null || totalDuration == null ||
                    currentDuration == 0 || totalDuration == null ||
                    totalDuration == 0
                ) {
                    // Unlike the twenty-poll branch, this one resets stopCount and also stops the
                    // transport loop before reporting.
                    stopCount = 0
                    pollingActive = false
                    listener?.onError("cast_play_error")
                    return
                }
                if (completedCount > 0) {
                    stopCount = 0
                    completedCount = 0
                    // Counters are reset even when this test fails. For example, totalDuration
                    // 120000 and currentDuration 118000 gives 118000 > 117000, so onSourceEnded
                    // fires; at 100000 nothing is reported.
                    if ((currentDuration ?: 0) > (totalDuration ?: 0) - 3000) {
                        listener?.onProgressChanged(0, totalDuration ?: 0)
                        listener?.onSourceEnded()
                    }
                } else if (lastPosition != null && totalDuration != null
                    && lastPosition!! >= totalDuration!! - 3000) {
                    stopCount = 0
                    completedCount = 0
                    if ((currentDuration ?: 0) > (totalDuration ?: 0) - 3000) {
                        listener?.onProgressChanged(0, totalDuration ?: 0)
                        listener?.onSourceEnded()
                    }
                }
            }
        }

        // Fifteen such replies in a row, about fifteen seconds at the one-second poll rate, end
        // polling with a play error.
        errorCount = if (currentTransportStatus == StatusCode.ERROR_OCCURRED ||
            noMediaPresent || transportState == TransportState.OTHER) {
            errorCount + 1
        } else 0
        if (errorCount >= 15) {
            errorCount = 0
            pollingActive = false
            mediaInfoPolling = false
            listener?.onError("cast_play_error")
        }
    }

    /**
     * Starts or restarts both polling loops; play and setAvTransportUri call it only for video and
     * audio.
     */
    fun startPolling() {
        pollingActive = true
        transportPollJob?.cancel()
        transportPollJob = CoroutineScope(Dispatchers.IO)
            .launch {
                while (pollingActive) {
                    // Each request runs in its own coroutine, so the loop does not wait for a
                    // reply and slow replies can overlap.
                    requestTransportInfo()
                    delay(1000)
                }
            }

        mediaInfoJob?.cancel()
        // Runs every five seconds until cancelled; when mediaInfoPolling is false an iteration
        // only sleeps.
        mediaInfoJob = CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                if (mediaInfoPolling) {
                    requestMediaInfo(success = { result ->
                        if (mediaInfoPolling) {
                            val filePath = result["CurrentURI"]
                            Log.d("CastDebug", "getMediaInfo: filePath -> $filePath")
                            Log.d("CastDebug", "getMediaInfo: castFilePath -> $castFilePath")
                            // The renderer playing another URI twice in a row means the source was replaced.
                            if (castFilePath != filePath) {
                                // Two mismatches in a row, about five seconds apart, count as a
                                // replaced source; a single matching reply clears the count.
                                replaceCount++
                                if (replaceCount >= 2) {
                                    replaceCount = 0
                                    listener?.onError("cast_source_replace")
                                    pollingActive = false
                                    // The callback runs in requestMediaInfo's own coroutine, so
                                    // cancelling mediaInfoJob here stops the loop that launched
                                    // it.
                                    transportPollJob?.cancel()
                                    mediaInfoJob?.cancel()
                                }
                            } else {
                                replaceCount = 0
                            }
                        }
                    })
                }
                delay(5000)
            }
        }
    }

    /**
     * True only when the renderer exposes a Pause action.
     */
    val supportsPause: Boolean get() = pauseAction != null

    fun pause(
        success: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Missing Pause support is reported through error, unlike play and seek, which return
        // silently.
        if (!supportsPause) {
            Log.d("CastDebug", "MediaRendererModel: pause 播放器不支持暂停功能.....")
            error?.invoke("播放器不支持暂停功能.....")
            return
        }
        val pauseAction = pauseAction ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val result = invokeAction(
                pauseAction,
                mapOf("InstanceID" to "0", "Speed" to "1")
            )
            Log.d("CastDebug", "MediaRendererModel: pause result -> $result")
            // An empty reply is success, because Pause has no output arguments; any entry,
            // including the caught-exception "error", goes to error.
            if (result.isEmpty()) {
                success?.invoke()
            } else {
                error?.invoke(result.toString())
            }
        }
    }

    /**
     * Stops polling before sending Stop, so the STOPPED state it causes is not counted towards the
     * stop and error checks.
     */
    fun stop(
        success: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val stopAction = stopAction ?: run {
            Log.d("CastDebug", "MediaRendererModel: pause 播放器不支持停止功能.....")
            error?.invoke("播放器不支持停止功能.....")
            return
        }
        pollingActive = false
        mediaInfoPolling = false
        transportPollJob?.cancel()
        mediaInfoJob?.cancel()
        CoroutineScope(Dispatchers.IO).launch {
            val result = invokeAction(
                stopAction,
                mapOf("InstanceID" to "0")
            )
            Log.d("CastDebug", "MediaRendererModel: stop result -> $result")
            if (result.isEmpty()) {
                success?.invoke()
            } else {
                error?.invoke(result.toString())
            }
        }
    }

    fun play(
        success: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Without a Play action the call returns with no callback.
        val playAction = playAction ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val result = invokeAction(
                playAction,
                mapOf("InstanceID" to "0", "Speed" to "1")
            )
            Log.d("CastDebug", "MediaRendererModel: play result -> $result")
            if (result.isEmpty()) {
                success?.invoke()
                val type = CastStateManager.mediaType
                if (type == CastStateType.VIDEO
                    || type == CastStateType.AUDIO) {
                    // Starts polling only if it is not already running, so playing again after
                    // pause does not restart the loops or their counters.
                    if (!pollingActive) {
                        startPolling()
                    }
                }
            } else {
                error?.invoke(result.toString())
            }
        }
    }

    /**
     * Seeks to a time formatted by TimeFormatter.formatTime; it returns silently when the action
     * or its Unit argument is missing.
     */
    fun seek(
        time: Long,
        success: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val seekAction = seekAction ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val unitAction = seekAction.findArgument("Unit") ?: return@launch
            val map = HashMap<String, String>()
            val allowedValues =
                unitAction.relatedStateVariable.allowedValueList
            map["InstanceID"] = "0"
            // REL_TIME is preferred over ABS_TIME; when the renderer allows neither, Unit is left
            // out of the request.
            if (allowedValues.contains("REL_TIME")) {
                map["Unit"] = "REL_TIME"
            } else if (allowedValues.contains("ABS_TIME")) {
                map["Unit"] = "ABS_TIME"
            }
            map["Target"] = TimeFormatter.formatTime(time)
            val result = invokeAction(seekAction, map)
            Log.d("CastDebug", "MediaRendererModel: seek result -> $result")
            if (result.isEmpty()) {
                success?.invoke()
            } else {
                error?.invoke(result.toString())
            }
        }
    }

    /**
     * Loads a new URI with DIDL-Lite metadata, then for video and audio turns on media-info
     * polling and restarts both loops.
     */
    fun setAvTransportUri(
        filePath: String,
        success: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Pauses URI checking and zeroes progress before the new source is sent, so the old URI is
        // not reported as a replacement.
        mediaInfoPolling = false
        listener?.onProgressChanged(0, 0)
        val setAvTransportUriAction = setAvTransportUriAction ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val result = invokeAction(
                setAvTransportUriAction,
                mapOf(
                    "InstanceID" to "0",
                    "CurrentURI" to filePath,
                    "CurrentURIMetaData" to
                            "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
                            "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
                            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" " +
                            "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">" +
                            "<item id=\"id\" parentID=\"0\" restricted=\"0\">" +
                            "<dc:title>${escapeXml(extractFileName(filePath))}</dc:title><upnp:artist>&lt;unknown&gt;</upnp:artist>" +
                            "<upnp:class>" +
                            when (CastStateManager.mediaType) {
                                // The upnp:class follows CastStateManager.mediaType; NONE leaves
                                // the element empty.
                                CastStateType.IMAGE -> "object.item.imageItem"
                                CastStateType.VIDEO -> "object.item.videoItem"
                                CastStateType.AUDIO -> "object.item.audioItem"
                                CastStateType.NONE -> ""
                            } + "</upnp:class>" +
                            "<dc:date>${dateFormat.format(System.currentTimeMillis())}</dc:date>" +
                            "<res protocolInfo=\"http-get:*:*/*:*\">${escapeXml(filePath)}</res>" +
                            "</item></DIDL-Lite>"
                )
            )
            Log.d("CastDebug", "MediaRendererModel: setAVTransportURI result -> $result")
            if (result.isEmpty()) {
                listener?.onSourceSet()
                success?.invoke()
                val type = CastStateManager.mediaType
                if (type == CastStateType.VIDEO
                    || type == CastStateType.AUDIO) {
                    mediaInfoPolling = true
                    startPolling()
                }
            } else {
                error?.invoke(result.toString())
                // Only a caught exception also raises cast_connect_error; a non-empty reply
                // without that key reaches only the error lambda.
                if (result.containsKey("error")) {
                    listener?.onError("cast_connect_error")
                }
            }
        }
    }

    fun subscribeAvTransport() {
        avTransportService?.subscribe(true, null)
    }

    fun unsubscribeAvTransport() {
        avTransportService?.unsubscribe(null)
    }

    /**
     * Releases the Wi-Fi lock, optionally sends Stop, cancels both loops and drops the event
     * subscription.
     */
    fun reset(stopPlayback: Boolean = true) {
        castFilePath = null
        wifiLock?.let {
            try {
                if (it.isHeld) it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (stopPlayback) stop()
        // Cancels the jobs again so they also stop when stopPlayback is false and stop is not
        // called.
        transportPollJob?.cancel()
        mediaInfoJob?.cancel()
        unsubscribeAvTransport()
    }

    /**
     * Sets the master volume only when the action has a Channel argument; otherwise neither lambda
     * is called.
     */
    fun setVolume(
        volume: Int,
        success: (() -> Unit)?,
        error: ((String) -> Unit)?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val setVolumeAction = setVolumeAction ?: return@launch
            val property = setVolumeAction.findArgument("Channel")
            val result: Map<String, String>
            if (property != null) {
                result = invokeAction(
                    setVolumeAction,
                    mapOf(
                        "InstanceID" to "0",
                        "Channel" to "Master",
                        "DesiredVolume" to volume.toString()
                    )
                )
                // Only a reply with an errorCode entry goes to error; every other result is passed
                // to success.
                if (result.isNotEmpty() && result.containsKey("errorCode")) {
                    error?.invoke(result.toString())
                } else {
                    success?.invoke()
                }
            }
        }
    }

    /**
     * Reads TrackDuration; null when it cannot be parsed.
     */
    private fun parseTrackDuration(map: Map<String, String>): Int? {
        // Maps the -1 parse result to null; any other value, negative or not, is returned
        // unchanged.
        return TimeFormatter.parseTime(map["TrackDuration"]).let {
            if (it == -1) null else it
        }
    }

    /**
     * Reads RelTime, falling back to AbsTime for other negative values; null when RelTime cannot be parsed.
     */
    private fun parseRelativeTime(map: Map<String, String>): Int? {
        // For example, -1 gives null and 5000 gives 5000, while another negative value is replaced
        // by AbsTime, which is returned as is and may itself be -1.
        return TimeFormatter.parseTime(map["RelTime"]).let {
            when {
                it == -1 -> null
                it >= 0 -> it
                else -> TimeFormatter.parseTime(map["AbsTime"])
            }
        }
    }

    /**
     * Takes the text after the last separator as the DIDL title. For example, "dir/clip.mp4" gives
     * "clip.mp4", and a path with no separator gives an empty title.
     */
    private fun extractFileName(filePath: String): String {
        if (filePath.isEmpty()) return ""
        val separatorIndex = filePath.lastIndexOf(File.separator)
        return if (separatorIndex == -1) "" else filePath.substring(separatorIndex + 1)
    }

    /**
     * Replaces the ampersand first, so the entities added by the later replacements are not
     * escaped a second time.
     */
    private fun escapeXml(text: String): String =
        text.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")

    companion object
}
