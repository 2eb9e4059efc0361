/*
 * Picks the detail pages' fade animations from the global listAnimation setting.
 */
package app.musicvideo.bridge;

import fenvaro.music.player.base.BaseApplication;

/** The detail pages' enter and exit animations: 0 (the fragment's default) while the list animation setting is off. */
public final class AnimationBridge {
    private AnimationBridge() {
    }

    public static int getEnterAnimation() {
        // Any non-zero setting turns the fades on; 0 asks the fragment for no custom animation.
        return BaseApplication.listAnimation == 0 ? 0 : android.R.anim.fade_in;
    }

    public static int getExitAnimation() {
        return BaseApplication.listAnimation == 0 ? 0 : android.R.anim.fade_out;
    }
}
