/*
 * Static helpers that check the audio-reading permission and, when it is missing, request it while
 * remembering one listener; the answer reaches that listener only when the activity forwards
 * onRequestPermissionsResult to handleResult.
 */
package ij;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Asks for the permission to read the music library and tells the listener the outcome. */
public final class PermissionUtils {
    public static final int REQUEST_CODE = 1005;
    /** Reading audio: READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE before. */
    public static final String AUDIO_PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Only one request is tracked: a second request before the first answer replaces the first
     * listener, which then hears nothing.
     */
    private static PermissionCheckListener pending;

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Goes on at once when the permission is held, else asks for it. */
    public static void checkPermissions(Activity activity, View anchor, PermissionCheckListener listener) {
        if (hasPermission(activity, AUDIO_PERMISSION)) listener.onSetupRequired();
        else requestPermissions(activity, anchor, listener);
    }

    public static void requestPermissions(Activity activity, View anchor, PermissionCheckListener listener) {
        // Checked again here so callers may use this directly and still skip the dialog when the
        // permission is held.
        if (hasPermission(activity, AUDIO_PERMISSION)) {
            listener.onSetupRequired();
            return;
        }
        pending = listener;
        ActivityCompat.requestPermissions(activity, new String[]{AUDIO_PERMISSION}, REQUEST_CODE);
    }

    /** The answer to requestPermissions: onSetupRequired when granted, onPermissionCheck when refused. */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        PermissionCheckListener listener = pending;
        // Cleared before the callback, so a listener that requests again sets a new pending
        // listener that stays.
        pending = null;
        // Only the first result is read, since one permission is asked for; an empty array, as
        // when the request is interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) listener.onSetupRequired();
        else listener.onPermissionCheck();
    }
}
