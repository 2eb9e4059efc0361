/*
 * Small video helpers: the package-scoped actions that pause or stop the music player, a
 * permission check that delegates to PermissionUtils, a MIUI check through system properties, and
 * the "recently added" test.
 */
package com.fenvaro.video.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.lang.reflect.Method;

/**
 * Video helpers: the music-player broadcast actions, permissions, device checks.
 */
public class VideoUtils {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, computed in long.
     */
    private static final long RECENT_ADD_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Broadcast that asks the music player to pause while a video plays.
     */
    public static String getMusicPauseAction(Context context) {
        return context.getPackageName() + ".music.PAUSE";
    }

    /**
     * Broadcast that asks the music player to stop (the video goes on as audio).
     */
    public static String getMusicStopAction(Context context) {
        return context.getPackageName() + ".music.STOP";
    }

    public static boolean isPermissionsGranted(Context context, String... permissions) {
        return PermissionUtils.isPermissionsGranted(context, permissions);
    }

    public static boolean isMIUI() {
        try {
            // Reads the system property through reflection on android.os.SystemProperties; any
            // failure there counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A video never played and modified (seconds, as MediaStore stores it) in the last 7 days.
     */
    public static boolean isVideoRecentAdd(VideoEntity videoEntity) {
        // The 1000L factor makes the product a long. A video with 0 plays modified 3 days ago
        // gives about 259,200,000 ms, which is below the limit, so it counts as recent.
        return videoEntity.getPlayCount() == 0
                && System.currentTimeMillis() - videoEntity.getDateModified() * 1000L < RECENT_ADD_MILLIS;
    }
}
