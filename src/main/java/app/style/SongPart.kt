package app.style

// The display name defaults to the key wrapped in square brackets.
sealed class SongPart(private val key: String, val displayName: String = "[$key]") {
    data object Inst : SongPart("inst")
    data object Verse : SongPart("verse")
    data object Chorus : SongPart("chorus")
    data object Bridge : SongPart("bridge")
    /**
     * Through the default, displayName becomes "[pre-chorus]" with the hyphen kept. The key itself
     * stays private.
     */
    data object PreChorus : SongPart("pre-chorus")
    data object Intro : SongPart("intro")
    data object Outro : SongPart("outro")
}
