package app.lyric

class LyricEntry(
    val title: String,
    val path: String
) {
    /**
     * These start empty or zero; callers set them after construction.
     */
    var subtitle: String = ""
    var timestamp: Long = 0
    var lyricOffset: Int = 0

    /** The artist is the subtitle and the song length the timestamp (names used by the lyric search). */
    var artist: String
        get() = subtitle
        set(value) { subtitle = value }
    var time: Long
        get() = timestamp
        set(value) { timestamp = value }

    /** Source of an online result: 0 NetEase, 1 Kuwo. */
    var type: Int = 0
}
