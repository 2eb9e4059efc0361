// Stand-in for the cross-promotion check (no promotion service here): no "hot app" is offered.
package device;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isHotAppAvailable(Context context) {
        return false;
    }
}
