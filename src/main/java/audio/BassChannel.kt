/*
 * Thin wrappers over BASS for the cutter. They open a file as a decode-only stream limited to a
 * time range, set tempo and pitch attributes, and start an encoder that writes the decoded data to
 * a file. Handles are BASS ints, where 0 means failure, and the error is read back with
 * BASS_ErrorGetCode. tempoRatio turns a tempo percent into a speed factor.
 */
package audio

import android.util.Log
import com.un4seen.bass.BASS
import com.un4seen.bass.BASSenc
import com.un4seen.bass.BASS_FX

/**
 * BASS helpers of the cutter: ranged decoding streams, tempo/pitch attributes and the file encoder.
 */
object BassChannel {

    /** A decoding stream of the file that starts at startMs and ends at endMs; 0 on failure. */
    fun createStream(path: String, startMs: Int, endMs: Int): Int {
        // BASS_STREAM_DECODE means the data is only pulled by the caller or an encoder, never
        // played to the output.
        val handle = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE)
        if (handle == 0) {
            logError("Stream")
            return 0
        }
        // BASS_POS_END marks where decoding stops, and the next call moves the read position to
        // the start. For example, 90500 ms becomes 90.5 s and is converted to bytes in the
        // stream's own format.
        BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, endMs / 1000.0), BASS.BASS_POS_END)
        BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, startMs / 1000.0), BASS.BASS_POS_BYTE)
        return handle
    }

    /** Tempo change in percent (-50 plays at half speed, 100 at double). */
    fun setTempo(handle: Int, percent: Float) {
        BASS.BASS_ChannelSetAttribute(handle, BASS_FX.BASS_ATTRIB_TEMPO, percent)
    }

    /** Pitch shift in semitones. */
    fun setPitch(handle: Int, semitones: Float) {
        BASS.BASS_ChannelSetAttribute(handle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, semitones)
    }

    /**
     * Starts writing what is decoded from the handle to the target file; returns the encoder handle,
     * 0 on failure. BASSenc's own PCM writer is used for every codec: no mp3/ogg encoder add-on is
     * part of this build.
     */
    fun startEncoder(handle: Int, target: String, codec: String): Int {
        // codec is not read. BASS_ENCODE_PCM writes WAV data, with a header, whatever the target's
        // extension is.
        return BASSenc.BASS_Encode_Start(handle, target, BASSenc.BASS_ENCODE_PCM, null, null)
    }

    fun logError(tag: String) {
        // BASS keeps error codes per thread, so this must run on the thread whose call failed.
        Log.e(tag, "BASS error code " + BASS.BASS_ErrorGetCode())
    }

    /** Playback speed factor of a tempo percent. */
    fun tempoRatio(tempo: Float): Float = toRatio(tempo)

    /**
     * A percent of 25 gives 1.25, 0 gives 1.0, and -20 gives 0.8.
     */
    fun toRatio(percent: Float): Float = 1f + percent / 100f
}
