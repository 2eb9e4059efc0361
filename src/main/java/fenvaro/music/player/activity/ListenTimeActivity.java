package fenvaro.music.player.activity;

import android.os.Bundle;

import musicplayer.online.R;

/** The listen-time lists (recently played, most played, last added): one app.ui.fragment.TrackListFragment page. */
public class ListenTimeActivity extends AnimationActivity {
    public static final int PAGE_LISTEN_HISTORY = 1;
    public static final int PAGE_MOST_PLAYED = 2;
    public static final int PAGE_LAST_ADDED = 3;
    public static final int RECENTLY_PLAYED = PAGE_LISTEN_HISTORY;
    public static final int MOST_PLAYED = PAGE_MOST_PLAYED;
    public static final int TYPE_RECENT_PLAY = PAGE_LISTEN_HISTORY;
    public static final int TYPE_MOST_TIME = PAGE_MOST_PLAYED;
    public static final int TYPE_LAST_ADDED = PAGE_LAST_ADDED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_detail);
    }
}
