/*
 * Starts WidgetActivity from the given context with no extras.
 */
package widget;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.activity.WidgetActivity;

/** Opens the widget page; the "Me" tab's widget row calls it. */
public final class WidgetHelper {
    private WidgetHelper() {
    }

    public static void launch(Context context) {
        // Without FLAG_ACTIVITY_NEW_TASK, the context should be an Activity.
        context.startActivity(new Intent(context, WidgetActivity.class));
    }
}
