package ui.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class MediaPermissionChecker {

    public static final MediaPermissionChecker INSTANCE = new MediaPermissionChecker();


    private MediaPermissionChecker() {
        // đảm bảo singleton
    }

    // True only when media access is limited to user-selected items
    public final boolean hasMediaPermission(Context context) {
        // A null context counts as not partial.
        if (context == null) return false;
        // Android 13+ (TIRAMISU): full access through READ_MEDIA_IMAGES or READ_MEDIA_VIDEO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED)) {
            // Full image or video access returns false even when the user-selected permission is
            // also granted, so this check must stay before the partial one.
            return false;
        }
        // Android 14+ (UPSIDE_DOWN_CAKE): READ_MEDIA_VISUAL_USER_SELECTED (Partial Access)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int partial = ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
            );
            if (partial == PackageManager.PERMISSION_GRANTED) {
                // Reached only on Android 14+ when neither full media permission is granted.
                return true;
            }
        }
        // READ_EXTERNAL_STORAGE is checked, but its result is not used
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return false;
    }
}
