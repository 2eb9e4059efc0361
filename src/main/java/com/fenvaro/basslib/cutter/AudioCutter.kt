/*
 * Cuts or removes a millisecond range from one audio file and encodes the result with gain, tempo,
 * pitch and fades applied. A Builder fills one CutterParams, and build hands that object to
 * AudioCutter. encode then runs on Dispatchers.Default: it adds the source pieces to a BASSmix
 * mixer, wraps the mixer in a tempo stream and attaches an encoder to it. It drives the encoder by
 * pulling data in a loop and reports progress and completion on Dispatchers.Main through the
 * SaveCallback.
 */
package com.fenvaro.basslib.cutter

import com.un4seen.bass.BASS
import com.un4seen.bass.BASS_FX
import com.un4seen.bass.BASSenc
import com.un4seen.bass.BASSmix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import kotlin.math.min
import kotlin.math.roundToInt
import effect.FadeEffect
import effect.TempoController
import audio.BassChannel

class AudioCutter(private val params: CutterParams) {

    /**
     * If either path is null or empty this returns at once and never calls mCallback. Otherwise it
     * suspends until the whole stream has been pulled through the encoder.
     */
    suspend fun encode(mCallback: SaveCallback) {
        if (params.sourcePath.isNullOrEmpty()) {
            return
        }
        if (params.targetPath.isNullOrEmpty()) {
            return
        }
        withContext(Dispatchers.Default) {
            // 创建混合器
            val mixer =
                BASSmix.BASS_Mixer_StreamCreate(44100, 2, BASS.BASS_STREAM_DECODE or BASSmix.BASS_MIXER_END)
            // This is the expected output size in mixer bytes. It is used only as the denominator
            // for progress and as the point that triggers the fade-out.
            val totalLength: Long
            // With isTrim only the part from startPosition to endPosition is kept; otherwise that
            // part is removed and the two pieces around it are joined.
            if (params.isTrim) {
                //裁剪
                val cutFile = BassChannel.createStream(
                    params.sourcePath!!,
                    params.startPosition,
                    params.endPosition
                )
                // Positions are in milliseconds, hence the /1000.0. With start 10000 and end 25000
                // the target is 15 s, which for this 16-bit stereo mixer is 15*44100*4 = 2,646,000
                // bytes.
                BASSmix.BASS_Mixer_StreamAddChannel(
                    mixer,
                    cutFile,
                    8192 or BASS.BASS_STREAM_AUTOFREE
                )
                //当前混合器文件的总时长大小
                totalLength = BASS.BASS_ChannelSeconds2Bytes(
                    mixer,
                    ((params.endPosition - params.startPosition) / 1000.0)
                )
            } else {
                //取消裁剪
                val cutFile = BassChannel.createStream(params.sourcePath!!, 0, params.startPosition)
                // This is the piece that runs from endPosition to the end of the file, as given by
                // duration.
                val cutFileLeft = BassChannel.createStream(
                    params.sourcePath!!,
                    params.endPosition,
                    params.duration
                )
                //将解码通道添加到混合器
                BASSmix.BASS_Mixer_StreamAddChannel(
                    mixer,
                    cutFile,
                    8192 or BASS.BASS_STREAM_AUTOFREE
                )
                // The second piece is delayed by the byte length of startPosition, so it begins
                // where the first piece ends. With duration 60000, start 10000 and end 25000 this
                // gives 10 s plus 35 s, and totalLength covers 45 s.
                BASSmix.BASS_Mixer_StreamAddChannelEx(
                    mixer,
                    cutFileLeft, 8192 or BASS.BASS_STREAM_AUTOFREE,
                    BASS.BASS_ChannelSeconds2Bytes(mixer, params.startPosition / 1000.0),
                    0
                )
                //总时长大小
                totalLength = BASS.BASS_ChannelSeconds2Bytes(
                    mixer,
                    (params.duration - (params.endPosition - params.startPosition)) / 1000.0
                )
            }
            // BASS_FX_FREESOURCE ties the mixer to this tempo stream, so freeing handle also frees
            // the mixer. The float flag makes handle deliver 32-bit float samples.
            val handle = BASS_FX.BASS_FX_TempoCreate(
                mixer,
                BASS.BASS_STREAM_DECODE or BASS.BASS_SAMPLE_FLOAT or BASS_FX.BASS_FX_FREESOURCE
            )

            // Every effect is applied to handle, the stream the encoder reads, not to the mixer.
            TempoController(handle).setGain(params.gain)
            BassChannel.setTempo(handle, params.tempo)
            BassChannel.setPitch(handle, params.pitch)

            //淡入淡出效果
            val fade = FadeEffect(handle)
            // The fade-out itself is triggered later, from the read loop, through applyFadeOut.
            fade.apply {
                fadeInTime = params.fadeInTime
                fadeOutTime = params.fadeOutTime
                start()
            }

            //开始编码
            val encode = BassChannel.startEncoder(handle, params.targetPath!!, params.codec)
            // On encoder failure the work ends without onComplete, and the tempo stream is
            // freed.
            if (encode == 0) {
                BassChannel.logError("Encode")
                BASS.BASS_StreamFree(handle)
                return@withContext
            }
            //是否淡出
            var isFadeOut = true

            // Bytes read from handle are multiplied by this ratio before they are compared with
            // totalLength.
            val tempoRatio: Float = BassChannel.tempoRatio(params.tempo)

            // This is zero when fadeOutTime is 0; in that case the fade-out fires only once
            // calLength reaches totalLength.
            val totalFaderLength =
                BASS.BASS_ChannelSeconds2Bytes(handle, params.fadeOutTime / 1000.0)

            var calLength = 0;
            var percent = 0;
            // A fresh buffer, so limit() is its full 1024 bytes.
            val byteBuffer = ByteBuffer.allocate(1024)
            var read: Int
            // Each pull also feeds the attached encoder. The loop ends as soon as GetData returns
            // 0 or a negative value.
            while (BASS.BASS_ChannelGetData(handle, byteBuffer, byteBuffer.limit()).also {
                    read = it
                } > 0) {
                calLength += (read * tempoRatio).toInt()
                // For example, a calLength of 1,323,000 against a totalLength of 2,646,000 gives
                // 50. The min caps the result at 100 when the scaled count overshoots.
                val curPercent = min(
                    (1.0F * calLength / totalLength * 100).roundToInt().toInt(),
                    100
                )
                // Only a change in the integer percent hops to Main. Because calLength only grows,
                // onProgress is called at most 100 times.
                if (percent != curPercent) {
                    percent = curPercent
                    withContext(Dispatchers.Main) {
                        mCallback.onProgress(percent)
                    }
                }

                // This fires once the bytes still to come fit within the fade-out length, which is
                // also scaled by tempoRatio.
                if (calLength >= totalLength - (tempoRatio * totalFaderLength) && isFadeOut) {
                    fade.applyFadeOut();
                    isFadeOut = false;
                }
            }
            // This frees the tempo stream, and with it the mixer, before the encoder is stopped.
            BASS.BASS_StreamFree(handle)
            //编码结束
            BASSenc.BASS_Encode_Stop(encode)
            withContext(Dispatchers.Main) {
                mCallback.onComplete()
            }
        }
    }

    /**
     * A plain mutable holder; every position and fade time is in milliseconds and is converted
     * with /1000.0 in encode.
     */
    class CutterParams {
        //源路径
        var sourcePath: String? = null

        //目标路径
        var targetPath: String? = null

        //是否裁剪
        var isTrim = true

        //总时长
        var duration = 0
        /**
         * With isTrim this range is what is kept; without it, it is the range removed, and
         * duration is needed too.
         */
        var startPosition = 0
        var endPosition = 0

        //音量
        var gain = 1.0f

        //音速
        var tempo = 0f

        //音调
        var pitch = 0f

        //淡入时长
        var fadeInTime = 0

        //淡出时长
        var fadeOutTime = 0

        //编码格式
        var codec = "mp3"

        override fun toString(): String {
            return "CutterParams(sourcePath=$sourcePath, targetPath=$targetPath, isTrim=$isTrim, duration=$duration, startPosition=$startPosition, endPosition=$endPosition, gain=$gain, tempo=$tempo, pitch=$pitch, fadeInTime=$fadeInTime, fadeOutTime=$fadeOutTime, codec='$codec')"
        }

    }

    /**
     * Every setter changes the one CutterParams created here, and build passes that same object.
     * Setter calls made after build therefore also change an AudioCutter already built.
     */
    class Builder {
        private val params = CutterParams()

        fun setTrim(trim: Boolean): Builder {
            params.isTrim = trim
            return this
        }

        /**
         * All three values are in milliseconds; duration is used only when trim is false.
         */
        fun setTrimRange(duration: Int, start: Int, end: Int): Builder {
            params.duration = duration
            params.startPosition = start
            params.endPosition = end
            return this
        }

        fun setFade(fadeIn: Int, fadeOut: Int): Builder {
            params.fadeInTime = fadeIn
            params.fadeOutTime = fadeOut
            return this
        }

        fun setAudioEffects(gain: Float, tempo: Float, pitch: Float): Builder {
            params.gain = gain
            params.tempo = tempo
            params.pitch = pitch
            return this
        }

        fun setSource(source: String): Builder {
            params.sourcePath = source
            return this
        }

        fun setTarget(target: String): Builder {
            params.targetPath = target
            return this
        }

        fun setCodec(codec: String): Builder {
            params.codec = codec
            return this
        }

        fun build(): AudioCutter {
            return AudioCutter(params)
        }
    }
}
