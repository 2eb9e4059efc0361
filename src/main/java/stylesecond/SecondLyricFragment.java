package stylesecond;

import music.player.ui.LyricFragment;

/** The second style's lyric page; its own layout is not among the sources, so it shows the default lyric page. */
public class SecondLyricFragment extends LyricFragment {
}
