/*
 * One timestamp is shared by every caller and updated on each call, so a tap anywhere within 500
 * ms of the previous one counts as fast.
 */
package oi;

import android.os.SystemClock;

/** Drops a second tap that follows the first within 500 ms. */
public final class ClickUtils {
    private static long lastClick;

    private ClickUtils() {
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
