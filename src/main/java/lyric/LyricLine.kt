/*
 * One lyric line, sortable by start time; hasStartTime is false when the start time given is
 * negative.
 */
package lyric

/**
 * 歌词
 */
class LyricLine(
    var startTime: Long,
    val text: String,
    var endTime: Long = 0,
) : Comparable<LyricLine> {

    val hasStartTime = startTime >= 0

    override fun compareTo(other: LyricLine): Int = (startTime - other.startTime).toInt()

    override fun toString(): String = "LyricBean(time=$startTime, text='$text', endTime=$endTime)"
}
