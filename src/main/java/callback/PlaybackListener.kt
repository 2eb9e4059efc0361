/*
 * Calls may arrive on worker threads, so an implementer that touches views must post to the main
 * thread.
 */
package callback

import enums.TransportState

/** What MediaRendererModel reports about the renderer, from its worker threads. */
interface PlaybackListener {
    fun onProgressChanged(current: Int, duration: Int)
    fun onTransportStateChanged(transportState: TransportState)
    fun onPlayingStateChanged(isPlaying: Boolean)
    fun onStopped()
    fun onSourceEnded()
    fun onSourceSet()
    fun onError(errorMsg: String)
}
