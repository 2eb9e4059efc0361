/*
 * Inflates the lyric layout without attaching it to a parent, then passes the view to the base
 * class's onViewCreatedInternal. Three empty hooks run around that call, one before and two after,
 * so only the base class does any real setup.
 */
package music.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import musicplayer.online.R;


public class LyricFragment extends nowplaying.LyricFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric_1, null);
        bindLyricViews(view);
        onViewCreatedInternal(view);
        initLyricState();
        initLyricExtras();
        return view;
    }

    private void bindLyricViews(View view) {
    }

    private void initLyricState() {
    }

    private void initLyricExtras() {
    }
}
