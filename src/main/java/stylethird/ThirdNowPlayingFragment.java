package stylethird;

import music.player.ui.NowPlayingFragment;

/** The third style's main page; its own layout is not among the sources, so it shows the default page. */
public class ThirdNowPlayingFragment extends NowPlayingFragment {
}
