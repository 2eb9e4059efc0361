/*
 * Compares the edited title and artist of a track with the stored ones and flags input where both
 * are empty.
 */
package app.lyric

data class LyricMusicInfo(
    val id: Long,
    val newTitle: String,
    val newArtist: String,
    val oldTitle: String,
    val oldArtist: String
) {
    val isChanged: Boolean
        get() = newTitle != oldTitle || newArtist != oldArtist

    val isBlankInput: Boolean
        get() = newTitle.isEmpty() && newArtist.isEmpty()
}
