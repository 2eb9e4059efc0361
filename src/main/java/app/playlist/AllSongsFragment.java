/*
 * Lists the songs of one folder, whose path comes from the fragment arguments, and lets the host
 * hide or show the empty-list tip.
 */
package app.playlist;

import android.content.Context;
import android.view.View;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.List;

/** A folder's songs (folder detail, the "Music Cutter" folder); arguments from FragmentNavigator.showFolderDetailFragment. */
public class AllSongsFragment extends TrackPageFragment {
    public static final String TAG = "folder_tracks";

    @Override
    List<Music> queryTracks(Context context) {
        // Runs on the executor thread from loadTracks and needs arguments that hold
        // folder_detail_path.
        return MusicUiUtils.getFolderSongs(context, getArguments().getString("folder_detail_path"));
    }

    /** MultipleActivity's action 2 here: 1 hides the empty tip (select mode), 0 shows it when the list is empty. */
    public void setEmptyTipVisibility(int param) {
        // The view is null before onCreateView and after the view is gone, and then nothing
        // happens; with param 0 and three songs the tip stays hidden.
        View tip = getView() == null ? null : getView().findViewById(musicplayer.online.R.id.song_empty_tip);
        if (tip != null) tip.setVisibility(param == 0 && tracks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
