/*
 * Static window setup and storage paths. setup makes the status bar transparent and records
 * immersive flags in BaseApplication's shared fields. The folder paths are fixed when the class
 * loads.
 */
package lj;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.WindowManager;

import fenvaro.music.player.base.BaseApplication;

/** Status and navigation bars of a screen; the folder the audio cutter saves into. */
public final class SystemBarHelper {
    /** The audio cutter's folder, ending with "/". */
    public static String cutterPath = Environment.getExternalStorageDirectory().getPath() + "/Music Cutter/";
    /**
     * Built once from the external storage root, and it ends with "/" so file names can be
     * appended.
     */
    public static final String CROP_FILEDIR = Environment.getExternalStorageDirectory().getPath() + "/Music Player/crop/";

    private SystemBarHelper() {
    }

    /** Draws behind a transparent status bar (immersive), and notes whether the navigation bar shows. */
    public static void setup(Activity activity) {
        // Without this flag, the status bar colour set next has no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        BaseApplication.immersive = true;
        BaseApplication.supportImmersive = true;
        BaseApplication.isNavigationBarShown = BaseApplication.hasNavigationBar;
    }

    /** dp in pixels on the context's screen. */
    public static int dpToPx(android.content.Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 is 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
