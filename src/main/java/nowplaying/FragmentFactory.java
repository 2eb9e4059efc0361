/*
 * Creates one of two page fragments by index, choosing the class from BaseApplication.currentStyle
 * as read on each call.
 */
package nowplaying;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import music.player.ui.NowPlayingFragment;

import stylefifth.FifthLyricFragment;
import stylefifth.FifthNowPlayingFragment;

import app.ui.player.MusicImageFragment;

import stylesecond.SecondLyricFragment;
import stylesecond.SecondNowPlayingFragment;

import stylethird.ThirdLyricFragment;
import stylethird.ThirdNowPlayingFragment;

public abstract class FragmentFactory {
    public static Map fragmentCache = new HashMap<>();
    /**
     * Index 0 gives a now-playing style fragment and 1 a lyric style fragment; any other index
     * returns null. Example: with STYLE_THIRD current, create(0) returns a ThirdNowPlayingFragment
     * and create(1) a ThirdLyricFragment.
     */
    public static Fragment create(int position) {
        if (position == 1) return createSecondary();
        if(position == 0) return createPrimary();
        return null;
    }
    private static Fragment createPrimary() {
        // Compares currentStyle with each style constant in turn; a value matching none of them
        // gives the same NowPlayingFragment as STYLE_DEFAULT, and STYLE_FOURTH maps to
        // MusicImageFragment.
        return BaseApplication.currentStyle==BaseApplication.STYLE_DEFAULT?new NowPlayingFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_SECOND?new SecondNowPlayingFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_THIRD?new ThirdNowPlayingFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_FOURTH?new MusicImageFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_FIFTH?new FifthNowPlayingFragment():new NowPlayingFragment()))));
    }

    private static Fragment createSecondary() {
        // Mirrors createPrimary; the two LyricFragment classes come from different packages, so
        // they are written with qualified names.
        return BaseApplication.currentStyle==BaseApplication.STYLE_DEFAULT?new music.player.ui.LyricFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_SECOND?new SecondLyricFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_THIRD?new ThirdLyricFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_FOURTH?new app.ui.player.LyricFragment():
                (BaseApplication.currentStyle==BaseApplication.STYLE_FIFTH?new FifthLyricFragment():new music.player.ui.LyricFragment()))));
    }
}
