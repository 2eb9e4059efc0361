package repository;

import android.content.Context;

import com.fenvaro.music.base.data.entity.Music;

import java.util.List;

import app.media.store.MusicLoader;

/** The listen-time pages' songs: the listening history (oh.LibraryRepository) and the whole library. */
public class LibraryRepository {
    private final Context context;

    private LibraryRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LibraryRepository getInstance(Context context) {
        return new LibraryRepository(context);
    }

    public List<Music> getRecentTracks(int minSeconds, int limit) {
        return oh.LibraryRepository.getInstance(context).getRecentTracks(minSeconds, limit);
    }

    /** Every song of at least minSeconds: newest first (MediaStore ids grow as songs are added), else in the library's order. */
    public List<Music> getTracks(int minSeconds, boolean newestFirst) {
        List<Music> songs = MusicLoader.getMusicLongerThan(context, minSeconds);
        if (newestFirst) songs.sort((a, b) -> Long.compare(b.getId(), a.getId()));
        return songs;
    }
}
