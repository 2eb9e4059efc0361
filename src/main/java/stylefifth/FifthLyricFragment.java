package stylefifth;

import music.player.ui.LyricFragment;

/** The fifth style's lyric page; its own layout is not among the sources, so it shows the default lyric page. */
public class FifthLyricFragment extends LyricFragment {
}
