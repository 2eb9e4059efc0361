package com.fenvaro.music.base.ui.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.base.BaseApplication;

/** The theme of the screen being shown: read from the settings when a main screen starts. */
public final class ThemeUtils {
    private static WeakReference<Activity> current;

    private ThemeUtils() {
    }

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
        BaseApplication.currentTheme = PlayerSettings.getInstance(activity).getTheme();
        BaseApplication.themeMode = BaseApplication.currentTheme;
    }

    public static void release() {
        current = null;
    }
}
