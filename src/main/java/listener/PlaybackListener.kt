/*
 * The callbacks for cast playback: pause, play, stop, mute, transport state changes, position with
 * duration, and error messages.
 */
package listener

import enums.TransportState

/** Cast events as the screens see them (CastControl forwards them to its callbacks). */
interface PlaybackListener {
    fun onPause()
    fun onMute(isMuted: Boolean)
    fun onTransportState(transportState: TransportState)
    fun onPlay()
    fun onPosition(current: Int, duration: Int)
    fun onStop()
    fun onError(errorMsg: String)
}
