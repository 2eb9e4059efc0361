/*
 * Holds the process-wide current screen mode in a single LyricModeManager instance that any thread
 * can read or switch.
 */
package com.fenvaro.baselyric.utils

/** What the lyric screens are doing. */
enum class LyricMode {
    Normal,
    Edit
}

class LyricModeManager private constructor() {
    @Volatile
    var mode = LyricMode.Normal
        private set

    fun setMode(mode: LyricMode) {
        this.mode = mode
    }

    companion object {
        private val instance = LyricModeManager()

        @JvmStatic
        fun getInstance(): LyricModeManager = instance
    }
}
