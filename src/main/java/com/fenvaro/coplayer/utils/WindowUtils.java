/*
 * Static helpers that read the screen size in pixels from the display metrics and toggle the
 * system bars through the decor view's UI flags. These helpers hold no state, so callers may use
 * them in any order.
 */
package com.fenvaro.coplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen size and system bar helpers.
 */
public class WindowUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param includeNavigationBar true for the full display height, false for the usable height
     */
    public static int getScreenHeight(Context context, boolean includeNavigationBar) {
        // getRealMetrics measures the whole physical display, system bars included. The resources'
        // metrics used below leave out the area the bars take.
        if (includeNavigationBar) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shows the status and navigation bars, or hides them in sticky immersive mode.
     */
    public static void setSystemBarVisible(Activity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        // The three layout flags are set in both cases, so content is always laid out behind the
        // bars and does not shift when the bars appear or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!visible) {
            // Sticky immersive lets a swipe show the bars for a moment without clearing these
            // flags.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
