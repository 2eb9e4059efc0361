package stylesecond;

import music.player.ui.NowPlayingFragment;

/** The second style's main page; its own layout is not among the sources, so it shows the default page. */
public class SecondNowPlayingFragment extends NowPlayingFragment {
}
