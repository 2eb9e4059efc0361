/*
 * Picks the storage permissions for the running Android version and checks that every one of them
 * is granted.
 */
package com.fenvaro.video.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /** The video storage permissions: from Android 13 READ_MEDIA_VIDEO, as ui.home.MediaPermissionChecker checks. */
    public static String[] storage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Stops at the first permission that is not granted; with no permissions passed it returns
     * true.
     */
    public static boolean isPermissionsGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
