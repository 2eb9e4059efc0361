/*
 * Declares showing or hiding the lyric panel and releasing the service.
 */
package service

/** The floating lyric panel service, as the lyric library drives it. */
interface LyricService {
    fun setPanelVisible(visible: Boolean)
    fun release()
}
