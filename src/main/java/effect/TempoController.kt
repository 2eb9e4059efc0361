/*
 * Sets a channel's DSP gain attribute: 2 roughly doubles the sample level and 0.5 halves it.
 */
package effect

import com.un4seen.bass.BASS

/**
 * Level settings of a tempo stream.
 */
class TempoController(private val handle: Int) {

    /** Gain factor (1 = unchanged), applied without the 0..1 limit of the volume attribute. */
    fun setGain(gain: Float) {
        BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOLDSP, gain)
    }
}
