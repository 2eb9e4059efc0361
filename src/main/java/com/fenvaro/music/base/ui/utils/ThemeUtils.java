/*
 * When a main screen starts, init copies the theme setting into BaseApplication's shared fields
 * and reloads the skin. The selected skin's id goes to BaseApplication.selectedSkinId, and its
 * accent colour is cached for getSkinColor. The activity is held only weakly, and release drops
 * it.
 */
package com.fenvaro.music.base.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.skin.net.MySkinEntity;
import repository.SkinRepository;

/**
 * The theme of the screen being shown: read from the settings when a main screen starts, with the
 * chosen skin (its file's accent colour, and its id for the skin list's tick).
 */
public final class ThemeUtils {
    private static WeakReference<Activity> current;
    private static int skinColor;

    private ThemeUtils() {
    }

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
        BaseApplication.currentTheme = PlayerSettings.getInstance(activity).getTheme();
        BaseApplication.themeMode = BaseApplication.currentTheme;
        readSkin(activity);
    }

    private static void readSkin(Context context) {
        // Reset first, so a missing or unreadable skin file leaves the colour at 0 rather than the
        // previous skin's. A missing file also returns before selectedSkinId is touched.
        skinColor = 0;
        String name = PlayerSettings.getInstance(context).getSkinName();
        File file = SkinRepository.getInstance(context).getSkinFile(name);
        if (file == null) return;
        // Matched by name against the local skins; if none matches, selectedSkinId keeps whatever
        // value it had.
        for (MySkinEntity skin : SkinRepository.getInstance(context).localSkins()) {
            if (name.equals(skin.getSkinName())) BaseApplication.selectedSkinId = skin.getId();
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one buffer sized from its length and decoded as UTF-8
            // JSON. Its accent string then goes through Color.parseColor, e.g. "#FF0000" gives
            // 0xFFFF0000. Bad JSON, a missing key or a bad colour is only printed, and the colour
            // stays 0.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            skinColor = Color.parseColor(new JSONObject(new String(data, "UTF-8")).getString("accent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The chosen skin's colour; 0 without a skin. */
    public static int getSkinColor() {
        return skinColor;
    }

    public static void release() {
        current = null;
    }
}
