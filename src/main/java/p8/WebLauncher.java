package p8;

import android.app.Activity;

import widget.WidgetHelper;

/** Opens the widget page (WidgetActivity); the drawer's widget item calls it. */
public final class WebLauncher {
    private WebLauncher() {
    }

    public static void open(Activity activity) {
        WidgetHelper.launch(activity);
    }
}
