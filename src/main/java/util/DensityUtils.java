/*
 * Multiplies dp by the display density: 16 dp at density 2.0 gives 32 px.
 */
package util;

import android.content.Context;

/** dp to pixel conversion. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
