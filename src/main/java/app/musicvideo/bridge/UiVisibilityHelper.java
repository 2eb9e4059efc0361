/*
 * Hands a listener to an activity so it hears when the window's system bars are shown or hidden.
 */
package app.musicvideo.bridge;

import android.app.Activity;
import android.view.View;

/** Passes the window's system-UI visibility changes (navigation bar shown or hidden) to a list screen. */
public final class UiVisibilityHelper {
    private UiVisibilityHelper() {
    }

    public static void register(Activity activity, View.OnSystemUiVisibilityChangeListener listener) {
        // This is a setter on the decor view, so a later register on the same activity replaces
        // the earlier listener.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
    }
}
