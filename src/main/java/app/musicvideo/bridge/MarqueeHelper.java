/*
 * Keeps the marquee views in line with a boolean in the "player_settings" preferences file, which
 * is off by default. bindMarquee and bindSmallCircle copy the flag into the views.
 * updateMarqueePlayback binds the views again, then starts the animation only when music plays and
 * the flag is on, and stops it otherwise.
 */
package app.musicvideo.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.view.MarqueeView;

/**
 * The running lights (marquee) around the main screen: on or off by the "marquee_enabled" setting,
 * shown only while music plays; the marquee settings page is opened for result 1013.
 */
public final class MarqueeHelper {
    /**
     * An action, not a class: showMarquee sets the package, so only an activity of this app that
     * declares this action can receive the intent.
     */
    public static final String ACTION_MARQUEE_SETTINGS = "musicplayer.online.MARQUEE_SETTINGS";

    private MarqueeHelper() {
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("player_settings", Context.MODE_PRIVATE).getBoolean("marquee_enabled", false);
    }

    /** Set by the marquee settings page (action MARQUEE_SETTINGS). */
    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("player_settings", Context.MODE_PRIVATE).edit().putBoolean("marquee_enabled", enabled).apply();
    }

    public static void initMarquee(Activity activity) {
    }

    public static void bindMarquee(Activity activity, MarqueeView view) {
        if (view == null) return;
        // GONE rather than INVISIBLE, so a disabled marquee takes no layout space.
        view.setVisibility(isEnabled(activity) ? View.VISIBLE : View.GONE);
    }

    public static void bindSmallCircle(Activity activity, MarqueeSmallCircleView view) {
        if (view != null) view.setOn(isEnabled(activity));
    }

    public static void updateMarqueePlayback(Activity activity, boolean playing, MarqueeView view) {
        if (view == null) return;
        // Binding first means a setting changed while away is applied before start or stop.
        bindMarquee(activity, view);
        if (playing && isEnabled(activity)) view.start();
        else view.stop();
    }

    public static void resumeMarquee(Activity activity, MarqueeView view) {
        // The playing state comes from EffectSettings.isPlaying, so callers pass only the view.
        updateMarqueePlayback(activity, ads.banner.EffectSettings.isPlaying(), view);
    }

    public static void releaseMarquee(MarqueeView view, MarqueeSmallCircleView smallView) {
        if (view != null) view.stop();
    }

    public static void showMarquee(Activity activity) {
        Intent intent = new Intent(ACTION_MARQUEE_SETTINGS).setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, 1013);
    }
}
