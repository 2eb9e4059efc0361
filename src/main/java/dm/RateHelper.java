/*
 * Opens the app's own store listing through a market: URI.
 */
package dm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Rating the app: opens its store page. */
public final class RateHelper {
    private RateHelper() {
    }

    public static void showRate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // If no app handles market links, resolveActivity returns null and nothing happens, so no
        // ActivityNotFoundException is thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
    }
}
