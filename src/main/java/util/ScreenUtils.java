/*
 * Width is read once at class load from system metrics, so a later rotation does not update it.
 */
package util;

import android.content.res.Resources;

/** Screen size in pixels. */
public class ScreenUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
