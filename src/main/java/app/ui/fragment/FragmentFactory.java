/*
 * Maps a scene number to a page fragment: scene 0 yields a TrackListFragment for the given page
 * type, and any other scene yields null.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentFactory {

    public static Map cache = new HashMap();

    public static Fragment createPage(int scene, int pageType) {
        if(scene == 0){
            return TrackListFragment.newInstance(pageType);
        }
        return null;
    }

}
