/*
 * Keeps one process-wide record of the playing song's id and parsed lines. Each of its four entry
 * points updates both fields, sets the matching LyricState and then sends one same-package
 * broadcast. Only setLyricText with at least one parsed line leads to Successful and the load
 * action. Every other path empties the list and sends reset. Callers such as LyricLibrary and
 * LyricManager supply a file or raw text.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context
import android.content.Intent
import lyric.LyricLine
import java.io.File

/**
 * Holds the parsed lyric of the playing song, publishes its state on [LyricStateBus] and tells
 * the lyric pages to reload (load action) or clear (reset action).
 */
class LrcManager private constructor() {

    companion object {
        private val instance = LrcManager()

        @JvmStatic
        fun getInstance(): LrcManager = instance
    }

    /**
     * -1 means no song; only clear() sets it back. The field is volatile so that readers on other
     * threads see the latest id.
     */
    @Volatile
    var currentId = -1L
        private set

    @Volatile
    var lyricList: List<LyricLine> = emptyList()
        private set

    fun notifyLoading(context: Context, id: Long) {
        currentId = id
        lyricList = emptyList()
        LyricStateBus.state.value = LyricState.Loading
        send(context, LyricActions.resetAction(context))
    }

    fun setLyricFile(context: Context, id: Long, file: File) {
        setLyricText(context, id, LyricFileUtils.readLyric(file))
    }

    /** An empty or tag-less text counts as no lyric. */
    fun setLyricText(context: Context, id: Long, text: String) {
        val lines = LyricFileUtils.parseLyric(text)
        if (lines.isEmpty()) {
            notifyNoLyric(context, id)
            return
        }
        // Both fields are updated before the state and the broadcast. A page that reacts to either
        // one then reads the new lines.
        currentId = id
        lyricList = lines
        LyricStateBus.state.value = LyricState.Successful
        send(context, LyricActions.loadAction(context))
    }

    fun notifyNoLyric(context: Context, id: Long) {
        currentId = id
        lyricList = emptyList()
        LyricStateBus.state.value = LyricState.Failed
        send(context, LyricActions.resetAction(context))
    }

    fun clear(context: Context) {
        currentId = -1L
        lyricList = emptyList()
        LyricStateBus.state.value = LyricState.None
        send(context, LyricActions.resetAction(context))
    }

    private fun send(context: Context, action: String) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
    }
}
