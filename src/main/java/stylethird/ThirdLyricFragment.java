package stylethird;

import music.player.ui.LyricFragment;

/** The third style's lyric page; its own layout is not among the sources, so it shows the default lyric page. */
public class ThirdLyricFragment extends LyricFragment {
}
