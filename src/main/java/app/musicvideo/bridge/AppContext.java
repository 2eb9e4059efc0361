/*
 * Holds the application context statically once init has run, and builds resource, formatting and
 * UI helpers on it. Every helper that reads the field throws a NullPointerException before init;
 * dpToPx, formatTime, getNameFromPath and isTablet do not use it. getContext, get, context and
 * getApp all return the same field, and getStrings and dp only forward.
 */
package app.musicvideo.bridge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

/**
 * The application context for code that has none at hand, and the small resource helpers around it.
 */
public final class AppContext {
    private static Context context;
    /**
     * Bound to the main looper; runOnUiThread posts through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public static void init(Context ctx) {
        // Storing the application context rather than the one passed in keeps an activity from
        // being held past its life.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Context getApp() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static Drawable getTintedDrawable(int resId, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        drawable.setTint(color);
        return drawable;
    }

    public static String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static String[] getStrings(int resId) {
        return getStringArray(resId);
    }

    public static int dpToPx(float dp) {
        // Uses the system density and rounds to nearest: 10dp at density 2.625 gives 26.25 + 0.5,
        // which truncates to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimen is missing the id is 0, and the height is taken as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long seconds) {
        // Example: 3725 seconds gives h=1, m=2, s=5, printed as 1:02:05; 125 seconds gives 2:05.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String getNameFromPath(String path) {
        if (path == null) return "";
        // Only one trailing slash is dropped, so "/a/b/" gives "b"; a path without a slash comes
        // back whole, and "/" gives an empty string.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static boolean isRtl() {
        return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs at once on the main thread and otherwise queues the runnable there, so it may run
        // after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }

    public static void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Id of the "Favorites" playlist (-1 until it exists). */
    public static long getFavoritePlaylistId() {
        return com.fenvaro.music.base.ui.utils.MusicUiUtils.getFavoritePlaylistId(context);
    }

    /** Recreating a song needs the AI app (packageName): opens its store page. */
    public static void startRecreate(android.app.Activity activity, String packageName) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + packageName));
        // Tries the store app first; when nothing handles market links, the web store page opens
        // instead.
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
