package p8;

import android.app.Activity;
import android.content.Intent;

/** Opens the widget page (WidgetActivity), where it is in the build. */
public final class WebLauncher {
    private WebLauncher() {
    }

    public static void open(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "fenvaro.music.player.activity.WidgetActivity");
        if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
    }
}
