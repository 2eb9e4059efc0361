/*
 * JvmOverloads gives Java callers a four-argument constructor with an empty picUrl. lyric stays
 * writable so it can be filled later.
 */
package model

/** A song found by a lyric script: its id on that server, name, artist and (once fetched) lyric. */
class LyricScriptResult @JvmOverloads constructor(
    val id: Long,
    val name: String,
    val artist: String,
    var lyric: String,
    val picUrl: String = ""
) {
    /** 0 NetEase, 1 Kuwo. */
    var resultType = 0

    /** Song length in ms, 0 when the server gave none. */
    var time = 0L

    val title: String get() = name
}
