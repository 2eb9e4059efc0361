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
}
