package stylefifth;

import music.player.ui.NowPlayingFragment;

/** The fifth style's main page; its own layout is not among the sources, so it shows the default page. */
public class FifthNowPlayingFragment extends NowPlayingFragment {
}
