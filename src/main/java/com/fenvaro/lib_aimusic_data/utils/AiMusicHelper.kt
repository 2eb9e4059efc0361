/*
 * Gives Java callers a static entry point that passes the context, lyric data and callback
 * unchanged to the top-level openAiSongs and returns its result.
 */
package com.fenvaro.lib_aimusic_data.utils

import android.content.Context
import com.fenvaro.lib_aimusic_data.model.LyricData

/** Java callers' name for openAiSongs: the callback gets the AI app's package when it must be installed first. */
object AiMusicHelper {
    @JvmStatic
    fun requestRecreate(context: Context, lyricData: LyricData, onMissingApp: (String) -> Unit) =
        openAiSongs(context, lyricData, onMissingApp)
}
