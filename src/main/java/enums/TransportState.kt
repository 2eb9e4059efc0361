/*
 * Matches names exactly and case-sensitively: PAUSED_PLAYBACK maps to its constant, but
 * paused_playback or null gives OTHER.
 */
package enums

/** AVTransport CurrentTransportState values; anything unknown is OTHER. */
enum class TransportState {
    PLAYING, STOPPED, PAUSED_PLAYBACK, TRANSITIONING, NO_MEDIA_PRESENT, OTHER;

    companion object {
        fun fromValue(value: String?): TransportState = entries.find { it.name == value } ?: OTHER
    }
}
