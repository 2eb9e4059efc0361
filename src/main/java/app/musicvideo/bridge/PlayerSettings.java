package app.musicvideo.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The player's stored settings (SharedPreferences "player_settings"): guide and tutorial flags,
 * theme and style, list sorting, the duration filter, sound-effect preset, artwork paths, sleep timer.
 */
public class PlayerSettings {
    private static PlayerSettings instance;
    private final SharedPreferences prefs;

    public PlayerSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PlayerSettings getInstance(Context context) {
        if (instance == null) instance = new PlayerSettings(context);
        return instance;
    }

    public static PlayerSettings get(Context context) {
        return getInstance(context);
    }

    public boolean isShowGuide() {
        return prefs.getBoolean("show_guide", true);
    }

    public void setShowGuide(boolean show) {
        prefs.edit().putBoolean("show_guide", show).apply();
    }

    public boolean isTutorialShown() {
        return prefs.getBoolean("tutorial_shown", false);
    }

    public void setTutorialShown(boolean shown) {
        prefs.edit().putBoolean("tutorial_shown", shown).apply();
    }

    public boolean isThemeRedPoint() {
        return prefs.getBoolean("theme_red_point", true);
    }

    public void setThemeRedPoint(boolean show) {
        prefs.edit().putBoolean("theme_red_point", show).apply();
    }

    public boolean isSwitchPending() {
        return prefs.getBoolean("switch_pending", false);
    }

    public void setSwitchPending(boolean pending) {
        prefs.edit().putBoolean("switch_pending", pending).apply();
    }

    /** The active sound-effect preset; -1 when the equalizer is off. */
    public int getEqPresetId() {
        return prefs.getInt("sound_effect_preset", -1);
    }

    public void setSoundEffectPreset(int id) {
        prefs.edit().putInt("sound_effect_preset", id).apply();
    }

    /** The library page's tab (0 tracks, 1 playlists, 2 artists, 3 albums, 4 genres, 5 folders). */
    public int getLibraryTab() {
        return prefs.getInt("library_tab", 0);
    }

    public void setLibraryTab(int tab) {
        prefs.edit().putInt("library_tab", tab).apply();
    }

    /** The preset to restore when the equalizer is switched back on. */
    public int getLastEqPresetId() {
        return prefs.getInt("last_sound_effect_preset", 0);
    }

    public void setLastEqPresetId(int id) {
        prefs.edit().putInt("last_sound_effect_preset", id).apply();
    }

    public boolean isMarqueeSeen() {
        return prefs.getBoolean("marquee_seen", false);
    }

    public void setMarqueeSeen(boolean seen) {
        prefs.edit().putBoolean("marquee_seen", seen).apply();
    }

    public int getLaunchMode() {
        return prefs.getInt("launch_mode", 0);
    }

    public int getTheme() {
        return prefs.getInt("theme", 1);
    }

    public void setTheme(int theme) {
        prefs.edit().putInt("theme", theme).apply();
    }

    public int getPlayStyle() {
        return prefs.getInt("play_style", 0);
    }

    public int getListAnimation() {
        return prefs.getInt("list_animation", 0);
    }

    /** Minimum track duration in seconds. */
    public int getFilterDuration() {
        return prefs.getInt("filter_duration", 0);
    }

    public void setFilterDuration(int seconds) {
        prefs.edit().putInt("filter_duration", seconds).apply();
    }

    public String getSortOrder() {
        return prefs.getString("track_sort_order", MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    public void setSortOrder(String order) {
        prefs.edit().putString("track_sort_order", order).apply();
    }

    public long getFavoritePlaylistId() {
        return prefs.getLong("favorite_playlist_id", -1);
    }

    public void setFavoritePlaylistId(long id) {
        prefs.edit().putLong("favorite_playlist_id", id).apply();
    }

    public void saveArtworkPath(String key, long id, String path) {
        prefs.edit().putString(key + "_" + id, path).apply();
    }

    public void saveArtwork(String key, long id, String path) {
        saveArtworkPath(key, id, path);
    }

    public String getArtworkPath(String key, long id) {
        return prefs.getString(key + "_" + id, null);
    }

    public int getSleepTimerMinutes() {
        return prefs.getInt("sleep_timer_minutes", 0);
    }

    public void setSleepTimerMinutes(int minutes) {
        prefs.edit().putInt("sleep_timer_minutes", minutes).apply();
    }

    /** Whether the sleep timer waits for the current song to finish. */
    public boolean isSleepTimerFinish() {
        return prefs.getBoolean("sleep_timer_finish", false);
    }

    public void setSleepTimerFinish(boolean finish) {
        prefs.edit().putBoolean("sleep_timer_finish", finish).apply();
    }

    public void setSkinName(String name) {
        prefs.edit().putString("skin_name", name).apply();
    }

    public void setSkinChanged(boolean changed) {
        prefs.edit().putBoolean("skin_changed", changed).apply();
    }
}
