/*
 * Shows short toasts from a text or a string resource id. Every variant ends in one of the two
 * show methods, which do nothing when the context is null. showErrorToast and showWarningToast
 * look exactly like showToast.
 */
package app.musicvideo.bridge;

import android.content.Context;
import android.widget.Toast;

/** Short toasts from a text or a string resource. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarningToast(Context context, int resId) {
        show(context, resId);
    }
}
