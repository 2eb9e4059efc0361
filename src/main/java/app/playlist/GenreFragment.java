/*
 * Lists the songs of one genre, picked by the genres_id argument.
 */
package app.playlist;

import android.content.Context;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.List;

/** A genre's songs (genre detail); arguments from FragmentNavigator.showGenreFragment. */
public class GenreFragment extends TrackPageFragment {
    public static final String TAG = "genre_tracks";

    @Override
    List<Music> queryTracks(Context context) {
        // Runs on the executor thread; Bundle.getLong gives 0 when genres_id is absent.
        return MusicUiUtils.getGenreSongs(context, getArguments().getLong("genres_id"));
    }
}
