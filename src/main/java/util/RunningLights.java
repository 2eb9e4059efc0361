/*
 * A static entry point with no instances that forwards the activity to MarqueeHelper.showMarquee.
 */
package util;

import android.app.Activity;

import app.musicvideo.bridge.MarqueeHelper;

/** The running lights' settings page, opened from the "Me" tab (MarqueeHelper.showMarquee). */
public final class RunningLights {
    private RunningLights() {
    }

    public static void start(Activity activity) {
        MarqueeHelper.showMarquee(activity);
    }
}
