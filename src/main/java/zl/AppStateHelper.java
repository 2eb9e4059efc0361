/*
 * Static answers the main screen reads, all fixed here: ads are never removed, no rating is needed
 * and the badge count is 0. Only showExitDialog builds anything, and showRate hands off to
 * dm.RateHelper.
 */
package zl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import musicplayer.online.R;

/**
 * App-wide state the main screen asks about: the cross-promotion slot (no promotion service here,
 * so it stays hidden and the badge is 0), removed ads, the rate prompt, and the exit dialog.
 */
public final class AppStateHelper {
    private AppStateHelper() {
    }

    public static void bindPromotionViews(Activity activity, View layout, ImageView icon, TextView info) {
        // Only the container is hidden; icon and info are left as they are, and a null layout is
        // ignored.
        if (layout != null) layout.setVisibility(View.GONE);
    }

    public static boolean isAdsRemoved() {
        return false;
    }

    public static int getBadgeCount() {
        return 0;
    }

    public static boolean needsRate() {
        return false;
    }

    public static void showRate(Activity activity) {
        dm.RateHelper.showRate(activity);
    }

    /** Asks whether to leave; yes finishes the screen. */
    public static void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit, (dialog, which) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void release(Application application) {
    }
}
