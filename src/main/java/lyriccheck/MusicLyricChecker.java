/*
 * A track counts as having embedded lyrics only when its lyrics JSON is neither null nor empty.
 */
package lyriccheck;

import com.fenvaro.music.base.data.entity.Music;

/** Whether a track carries its own timed lyrics (JSON lines, as AI songs do). */
public final class MusicLyricChecker {
    private MusicLyricChecker() {
    }

    public static boolean hasEmbeddedLyric(Music music) {
        String json = music.getLyricsJson();
        return json != null && !json.isEmpty();
    }
}
