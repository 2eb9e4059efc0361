/*
 * Maps a home tab position to a newly created fragment for that tab: 0 through 3 each build a
 * different screen, and any other position returns null, so callers must stay within 0 to 3.
 */
package ui.home;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.net.ui.NetSectionFragment;

import app.playlist.PlaybackController;

public abstract class HomeTabFactory {
    public static Fragment createTabFragment(int position) {
        if (position == 0) {
            return new NetSectionFragment();
        } else if (position == 1) {
            return new PlaybackController();
        } else if (position == 2) {
            return new PermissionVideoFragment();
        } else if (position == 3) {
            return new MeFragment();
        }
        return null;
    }

    public static void warmUp() {
    }
}
