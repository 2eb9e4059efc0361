/*
 * Hands out tab fragments by position, creating each on first request and then reusing it from a
 * static cache shared by the whole process.
 */
package app.equalizer;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentFactory {
    // One fragment instance per tab position, created on first request
    public static Map fragmentCache = new HashMap();

    public FragmentFactory() {
    }

    /**
     * Positions 0, 1 and 2 give the equalizer, tone-volume and effect-panel fragments; any other
     * position caches and returns null.
     */
    public static Fragment getFragment(int x) {
        Fragment fragment = (Fragment)fragmentCache.get(x);
        if (fragment == null) {
            if (x == 0) {
                fragment = new EqualizerFragment();
            } else if (x == 1) {
                fragment = new ToneVolumeFragment();
            } else if (x == 2) {
                fragment = new EffectPanelFragment();
            }

            fragmentCache.put(x, fragment);
        }

        return fragment;
    }
}
