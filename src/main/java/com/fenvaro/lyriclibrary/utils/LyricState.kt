/*
 * LrcManager sets None on clear, Loading while fetching, Successful when lines were parsed, and
 * Failed otherwise.
 */
package com.fenvaro.lyriclibrary.utils

/** What the lyric page shows for the playing song. */
enum class LyricState {
    None,
    Loading,
    Successful,
    Failed
}
