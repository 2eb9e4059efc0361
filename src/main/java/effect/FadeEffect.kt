/*
 * Fades a BASS channel's volume in from silence or out to silence, each over a millisecond time
 * set beforehand; a time of zero or less skips that fade.
 */
package effect

import com.un4seen.bass.BASS

/**
 * Volume fades of a decoding channel; the slides run with the data read from it.
 */
class FadeEffect(private val handle: Int) {
    var fadeInTime = 0
    var fadeOutTime = 0

    /** Starts silent and slides to full volume over fadeInTime ms. */
    fun start() {
        if (fadeInTime <= 0) return
        // Volume is forced to 0 first, so the slide always starts from silence rather than from
        // the channel's current level.
        BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOL, 0f)
        BASS.BASS_ChannelSlideAttribute(handle, BASS.BASS_ATTRIB_VOL, 1f, fadeInTime)
    }

    /** Slides to silence over fadeOutTime ms from the current point. */
    fun applyFadeOut() {
        if (fadeOutTime <= 0) return
        BASS.BASS_ChannelSlideAttribute(handle, BASS.BASS_ATTRIB_VOL, 0f, fadeOutTime)
    }
}
