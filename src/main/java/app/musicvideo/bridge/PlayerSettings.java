/*
 * Wraps one SharedPreferences file, "player_settings", in typed getters and setters. Each getter
 * reads its key with a fixed default, and each setter writes it through apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write sees
 * the new value. Many methods are aliases that share one key, so writing through either name
 * changes what both read. Instances come from getInstance or get, which reuse one object per
 * application context. The same file also holds the "marquee_enabled" flag that MarqueeHelper
 * reads and writes.
 */
package app.musicvideo.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The player's stored settings (SharedPreferences "player_settings"): guide and tutorial flags,
 * theme and style, list sorting, the duration filter, sound-effect preset, artwork paths, sleep timer.
 */
public class PlayerSettings {
    /**
     * Cached object for getInstance; it is replaced when a caller passes a context whose
     * application context differs from the stored one.
     */
    private static PlayerSettings instance;
    /**
     * The application context, kept instead of the caller's context so a passed-in Activity is not
     * held by the cached instance; getInstance also compares it by identity.
     */
    private final Context app;
    private final SharedPreferences prefs;

    /**
     * Public, so separate objects can be made, but within one process the platform hands back the
     * same cached preferences object for the same file name, so their values agree.
     */
    public PlayerSettings(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized PlayerSettings getInstance(Context context) {
        // Recreated when nothing is cached yet or when the given context's application context is
        // a different object (compared with !=); because the method is synchronized, concurrent
        // first calls still build just one.
        if (instance == null || instance.app != context.getApplicationContext()) instance = new PlayerSettings(context);
        return instance;
    }

    public static PlayerSettings get(Context context) {
        return getInstance(context);
    }

    public boolean isShowGuide() {
        // Defaults to true, so the guide shows until setShowGuide(false) is stored.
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
        // Reads "sound_effect_preset", a different key from "eq_preset_index" and
        // "effect_preset_mode" below; setSoundEffectPreset writes it, and a stored -1 reads back
        // as the off state.
        return prefs.getInt("sound_effect_preset", -1);
    }

    public void setSoundEffectPreset(int id) {
        prefs.edit().putInt("sound_effect_preset", id).apply();
    }

    /** The play mode saved last (the player store's shuffle mode). */
    public int getLastPlayMode() {
        // Not stored in this file: each call asks PlayerStore for its saved value.
        return lj.PlayerStore.getInstance(app).getSavedPlayMode();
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
        // Defaults to 0, unlike the -1 of getEqPresetId, so with nothing saved the preset to
        // restore is 0.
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
        // Defaults to 1, while most int settings here default to 0.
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
        // Defaults to 0 when nothing is stored, so every track meets the minimum.
        return prefs.getInt("filter_duration", 0);
    }

    public void setFilterDuration(int seconds) {
        prefs.edit().putInt("filter_duration", seconds).apply();
    }

    public String getSortOrder() {
        // With nothing stored, falls back to MediaStore.Audio.Media.DEFAULT_SORT_ORDER, a sort
        // clause for MediaStore audio queries; the other library lists keep their own keys through
        // getListSortOrder.
        return prefs.getString("track_sort_order", MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    public void setSortOrder(String order) {
        prefs.edit().putString("track_sort_order", order).apply();
    }

    public void saveArtworkPath(String key, long id, String path) {
        // The key is key + "_" + id, so key "album" with id 42 is stored under "album_42". A
        // second save for the same pair overwrites the first, and a null path removes the entry,
        // so getArtworkPath returns null again.
        prefs.edit().putString(key + "_" + id, path).apply();
    }

    public void saveArtwork(String key, long id, String path) {
        saveArtworkPath(key, id, path);
    }

    public String getArtworkPath(String key, long id) {
        // Returns null when nothing was saved for the pair, so callers can tell a missing path
        // from a stored one.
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

    // ----- sound effects (equalizer, tone and volume, effect panel); kept for EffectSettings -----

    public boolean isEqEnabled() {
        // isEqEnabled and isEqualizerEnabled read the same "eq_enabled" key, and setEqEnabled and
        // setEqualizerEnabled both write it, so either name can be used.
        return prefs.getBoolean("eq_enabled", false);
    }

    public boolean isEqualizerEnabled() {
        return prefs.getBoolean("eq_enabled", false);
    }

    public void setEqEnabled(boolean value) {
        prefs.edit().putBoolean("eq_enabled", value).apply();
    }

    public void setEqualizerEnabled(boolean value) {
        prefs.edit().putBoolean("eq_enabled", value).apply();
    }

    public int getPresetIndex() {
        // Key "eq_preset_index", separate from "sound_effect_preset"; returns -1 when unset.
        return prefs.getInt("eq_preset_index", -1);
    }

    public void setPresetIndex(int value) {
        prefs.edit().putInt("eq_preset_index", value).apply();
    }

    public int getPresetMode() {
        // getPresetMode, getSavedEffectIndex and getActiveMode are three names for the
        // "effect_preset_mode" key, which defaults to -1, and the three setters below all write
        // it, so changing one changes what all three return.
        return prefs.getInt("effect_preset_mode", -1);
    }

    public int getSavedEffectIndex() {
        return prefs.getInt("effect_preset_mode", -1);
    }

    public int getActiveMode() {
        return prefs.getInt("effect_preset_mode", -1);
    }

    public void setPresetMode(int value) {
        prefs.edit().putInt("effect_preset_mode", value).apply();
    }

    public void setSavedEffectIndex(int value) {
        prefs.edit().putInt("effect_preset_mode", value).apply();
    }

    public void setActiveMode(int value) {
        prefs.edit().putInt("effect_preset_mode", value).apply();
    }

    public float getRotateDegree() {
        // rotate_degree and reverse_degree hold the current values; the saved_ keys further down
        // are separate, so setting one pair leaves the other untouched.
        return prefs.getFloat("rotate_degree", 0f);
    }

    public void setRotateDegree(float value) {
        prefs.edit().putFloat("rotate_degree", value).apply();
    }

    public float getReverseDegree() {
        return prefs.getFloat("reverse_degree", 0f);
    }

    public void setReverseDegree(float value) {
        prefs.edit().putFloat("reverse_degree", value).apply();
    }

    public float getSavedRotateDegree() {
        // getSavedRotateDegree and getRotateLevel both read "saved_rotate_degree", which
        // setSavedRotateDegree and saveRotateDegree both write; the reverse group below pairs up
        // the same way.
        return prefs.getFloat("saved_rotate_degree", 0f);
    }

    public float getRotateLevel() {
        return prefs.getFloat("saved_rotate_degree", 0f);
    }

    public void setSavedRotateDegree(float value) {
        prefs.edit().putFloat("saved_rotate_degree", value).apply();
    }

    public void saveRotateDegree(float value) {
        prefs.edit().putFloat("saved_rotate_degree", value).apply();
    }

    public float getSavedReverseDegree() {
        return prefs.getFloat("saved_reverse_degree", 0f);
    }

    public float getReverseLevel() {
        return prefs.getFloat("saved_reverse_degree", 0f);
    }

    public void setSavedReverseDegree(float value) {
        prefs.edit().putFloat("saved_reverse_degree", value).apply();
    }

    public void saveReverseDegree(float value) {
        prefs.edit().putFloat("saved_reverse_degree", value).apply();
    }

    public boolean isRotateEnabled() {
        // setRotateEnabled and setRotateApplied both write "rotate_enabled", the flag this method
        // reads; the reverse, balance and pitch flags follow the same pattern.
        return prefs.getBoolean("rotate_enabled", false);
    }

    public void setRotateEnabled(boolean value) {
        prefs.edit().putBoolean("rotate_enabled", value).apply();
    }

    public void setRotateApplied(boolean value) {
        prefs.edit().putBoolean("rotate_enabled", value).apply();
    }

    public boolean isReverseEnabled() {
        return prefs.getBoolean("reverse_enabled", false);
    }

    public void setReverseEnabled(boolean value) {
        prefs.edit().putBoolean("reverse_enabled", value).apply();
    }

    public void setReverseApplied(boolean value) {
        prefs.edit().putBoolean("reverse_enabled", value).apply();
    }

    public boolean isVibrationEnabled() {
        // Read by both isVibrationEnabled and isVibrateEnabled; in this class it is written only
        // by setVibrationEnabled, in the settings-page section.
        return prefs.getBoolean("vibration", false);
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean("vibration", false);
    }

    public int getTimbre() {
        // getTimbre and getEffectId share "effect_id", which defaults to 38, and setTimbre,
        // setEffectId and setAppliedEffectId all write it.
        return prefs.getInt("effect_id", 38);
    }

    public int getEffectId() {
        return prefs.getInt("effect_id", 38);
    }

    public void setTimbre(int value) {
        prefs.edit().putInt("effect_id", value).apply();
    }

    public void setEffectId(int value) {
        prefs.edit().putInt("effect_id", value).apply();
    }

    public void setAppliedEffectId(int value) {
        prefs.edit().putInt("effect_id", value).apply();
    }

    public boolean isEffectEnabled() {
        return prefs.getBoolean("effect_enabled", false);
    }

    public void setEffectEnabled(boolean value) {
        prefs.edit().putBoolean("effect_enabled", value).apply();
    }

    public float getTempo() {
        // tempo and custom_tempo are separate keys, as are sample_rate and custom_sample_rate;
        // both rates default to 44100 when unset.
        return prefs.getFloat("tempo", 0f);
    }

    public void setTempo(float value) {
        prefs.edit().putFloat("tempo", value).apply();
    }

    public float getSampleRate() {
        return prefs.getFloat("sample_rate", 44100f);
    }

    public void setSampleRate(float value) {
        prefs.edit().putFloat("sample_rate", value).apply();
    }

    public float getCustomTempo() {
        return prefs.getFloat("custom_tempo", 0f);
    }

    public void setCustomTempo(float value) {
        prefs.edit().putFloat("custom_tempo", value).apply();
    }

    public float getCustomSampleRate() {
        return prefs.getFloat("custom_sample_rate", 44100f);
    }

    public void setCustomSampleRate(float value) {
        prefs.edit().putFloat("custom_sample_rate", value).apply();
    }

    public int getTempoProgress() {
        // Stored apart from the float tempo under its own int key; this class never derives one
        // value from the other.
        return prefs.getInt("tempo_progress", 30);
    }

    public void setTempoProgress(int value) {
        prefs.edit().putInt("tempo_progress", value).apply();
    }

    public int getSampleRateProgress() {
        // Defaults to 13230 when unset, and is kept apart from the float sample rate in the same
        // way as tempo_progress.
        return prefs.getInt("sample_rate_progress", 13230);
    }

    public void setSampleRateProgress(int value) {
        prefs.edit().putInt("sample_rate_progress", value).apply();
    }

    public float getBalance() {
        // The balance and its enabled flag are separate keys, so a stored balance stays when the
        // flag is turned off.
        return prefs.getFloat("balance", 0f);
    }

    public void setBalance(float value) {
        prefs.edit().putFloat("balance", value).apply();
    }

    public boolean isBalanceEnabled() {
        return prefs.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean value) {
        prefs.edit().putBoolean("balance_enabled", value).apply();
    }

    public void setBalanceApplied(boolean value) {
        prefs.edit().putBoolean("balance_enabled", value).apply();
    }

    public float getVolume() {
        // getVolume and getVolumeGain share "volume_gain", which defaults to 0.8 when unset;
        // setVolume and setVolumeGain both write it.
        return prefs.getFloat("volume_gain", 0.8f);
    }

    public float getVolumeGain() {
        return prefs.getFloat("volume_gain", 0.8f);
    }

    public void setVolume(float value) {
        prefs.edit().putFloat("volume_gain", value).apply();
    }

    public void setVolumeGain(float value) {
        prefs.edit().putFloat("volume_gain", value).apply();
    }

    public boolean isVolumeEnabled() {
        // isVolumeEnabled and isGainEnabled read the same "volume_enabled" flag that both setters
        // below write.
        return prefs.getBoolean("volume_enabled", false);
    }

    public boolean isGainEnabled() {
        return prefs.getBoolean("volume_enabled", false);
    }

    public void setVolumeEnabled(boolean value) {
        prefs.edit().putBoolean("volume_enabled", value).apply();
    }

    public void setGainEnabled(boolean value) {
        prefs.edit().putBoolean("volume_enabled", value).apply();
    }

    public boolean isVolumeBoost() {
        // setVolumeBoost and setBoostState both write this flag.
        return prefs.getBoolean("volume_boost", false);
    }

    public void setVolumeBoost(boolean value) {
        prefs.edit().putBoolean("volume_boost", value).apply();
    }

    public void setBoostState(boolean value) {
        prefs.edit().putBoolean("volume_boost", value).apply();
    }

    public float getPitch() {
        return prefs.getFloat("pitch", 0f);
    }

    public void setPitch(float value) {
        prefs.edit().putFloat("pitch", value).apply();
    }

    public boolean isPitchEnabled() {
        return prefs.getBoolean("pitch_enabled", false);
    }

    public void setPitchEnabled(boolean value) {
        prefs.edit().putBoolean("pitch_enabled", value).apply();
    }

    public void setPitchApplied(boolean value) {
        prefs.edit().putBoolean("pitch_enabled", value).apply();
    }

    public boolean isLowPitchDefault() {
        // No setter changes one of these flags alone: setPitchDefault, in the settings-page
        // section, writes both low_pitch_default and high_pitch_default.
        return prefs.getBoolean("low_pitch_default", false);
    }

    public boolean isHighPitchDefault() {
        return prefs.getBoolean("high_pitch_default", false);
    }

    public int getAutoWah() {
        return prefs.getInt("auto_wah", 0);
    }

    public void setAutoWah(int value) {
        prefs.edit().putInt("auto_wah", value).apply();
    }

    public int getEcho() {
        return prefs.getInt("echo", 0);
    }

    public void setEcho(int value) {
        prefs.edit().putInt("echo", value).apply();
    }

    public int getPhase() {
        // getPhase and getPhaser both read "phase", and setPhase writes it.
        return prefs.getInt("phase", 0);
    }

    public int getPhaser() {
        return prefs.getInt("phase", 0);
    }

    public void setPhase(int value) {
        prefs.edit().putInt("phase", value).apply();
    }

    public int getChorus() {
        return prefs.getInt("chorus", 0);
    }

    public void setChorus(int value) {
        prefs.edit().putInt("chorus", value).apply();
    }

    public int getDistortion() {
        return prefs.getInt("distortion", 0);
    }

    public void setDistortion(int value) {
        prefs.edit().putInt("distortion", value).apply();
    }

    public int getCompress() {
        return prefs.getInt("compress", 0);
    }

    public void setCompress(int value) {
        prefs.edit().putInt("compress", value).apply();
    }

    /** Band (0..9) level of the custom equalizer, in mB. */
    public float getBand(int band) {
        // Keys run from "eq_band_0" to "eq_band_9" by band. Any int is accepted, so a band outside
        // 0..9 gets its own key rather than failing. Unset bands read 0.
        return prefs.getFloat("eq_band_" + band, 0f);
    }

    public void setBand(int band, float level) {
        prefs.edit().putFloat("eq_band_" + band, level).apply();
    }

    /**
     * The numbered accessors are 1-based while band is 0-based: getBand1 reads "eq_band_0" and
     * getBand10 reads "eq_band_9"; each setBandN and setBandNLevel pair writes the same key.
     */
    public float getBand1() {
        return getBand(0);
    }

    public void setBand1(float level) {
        setBand(0, level);
    }

    public void setBand1Level(float level) {
        setBand(0, level);
    }

    public float getBand2() {
        return getBand(1);
    }

    public void setBand2(float level) {
        setBand(1, level);
    }

    public void setBand2Level(float level) {
        setBand(1, level);
    }

    public float getBand3() {
        return getBand(2);
    }

    public void setBand3(float level) {
        setBand(2, level);
    }

    public void setBand3Level(float level) {
        setBand(2, level);
    }

    public float getBand4() {
        return getBand(3);
    }

    public void setBand4(float level) {
        setBand(3, level);
    }

    public void setBand4Level(float level) {
        setBand(3, level);
    }

    public float getBand5() {
        return getBand(4);
    }

    public void setBand5(float level) {
        setBand(4, level);
    }

    public void setBand5Level(float level) {
        setBand(4, level);
    }

    public float getBand6() {
        return getBand(5);
    }

    public void setBand6(float level) {
        setBand(5, level);
    }

    public void setBand6Level(float level) {
        setBand(5, level);
    }

    public float getBand7() {
        return getBand(6);
    }

    public void setBand7(float level) {
        setBand(6, level);
    }

    public void setBand7Level(float level) {
        setBand(6, level);
    }

    public float getBand8() {
        return getBand(7);
    }

    public void setBand8(float level) {
        setBand(7, level);
    }

    public void setBand8Level(float level) {
        setBand(7, level);
    }

    public float getBand9() {
        return getBand(8);
    }

    public void setBand9(float level) {
        setBand(8, level);
    }

    public void setBand9Level(float level) {
        setBand(8, level);
    }

    public float getBand10() {
        return getBand(9);
    }

    public void setBand10(float level) {
        setBand(9, level);
    }

    public void setBand10Level(float level) {
        setBand(9, level);
    }

    // ----- end of sound effects -----
    public String getSkinName() {
        return prefs.getString("skin_name", "");
    }

    public void setSkinName(String name) {
        prefs.edit().putString("skin_name", name).apply();
    }

    public void setSkinChanged(boolean changed) {
        prefs.edit().putBoolean("skin_changed", changed).apply();
    }
    // ----- library pages -----
    /** The sort clause a library list saved (page: artist, album, genre, playlist, ...). */
    public String getListSortOrder(String page, String defaultOrder) {
        // The key is "sort_order_" + page, so page "album" reads "sort_order_album", and
        // defaultOrder is returned only when that page has saved nothing. getSortOrder uses its
        // own key, track_sort_order, which this method never reads.
        return prefs.getString("sort_order_" + page, defaultOrder);
    }

    public void setListSortOrder(String page, String order) {
        prefs.edit().putString("sort_order_" + page, order).apply();
    }

    /** Something has been played once (first-use hints stop). */
    public void setPlayed(boolean played) {
        prefs.edit().putBoolean("played", played).apply();
    }

    /** Open the now-playing screen after a tap plays a song. */
    public boolean isAutoOpenPlayer() {
        return prefs.getBoolean("auto_open_player", false);
    }

    /** View modes of the library lists: 0 grid, 1 list. */
    public int getTrackViewMode() {
        // Defaults differ by list: tracks, artists, genres, playlists and recent default to 1
        // (list), while albums and the artist page's albums tab default to 0 (grid).
        return prefs.getInt("track_view_mode", 1);
    }

    public void setTrackViewMode(int mode) {
        prefs.edit().putInt("track_view_mode", mode).apply();
    }

    public int getViewMode() {
        // Reads "artist_view_mode", although the method name does not say artist.
        return prefs.getInt("artist_view_mode", 1);
    }

    public void setViewMode(int mode) {
        prefs.edit().putInt("artist_view_mode", mode).apply();
    }

    public int getLayoutType() {
        // getLayoutType and setLayoutType use the album list's key, "album_view_mode", which
        // defaults to 0.
        return prefs.getInt("album_view_mode", 0);
    }

    public void setLayoutType(int mode) {
        prefs.edit().putInt("album_view_mode", mode).apply();
    }

    public int getGenresViewMode() {
        return prefs.getInt("genres_view_mode", 1);
    }

    public void setGenresViewMode(int mode) {
        prefs.edit().putInt("genres_view_mode", mode).apply();
    }
    public int getPlaylistViewMode() {
        return prefs.getInt("playlist_view_mode", 1);
    }

    public void setPlaylistViewMode(int mode) {
        prefs.edit().putInt("playlist_view_mode", mode).apply();
    }
    /** The artist page's songs tab: 0 grid, 1 list. */
    public int getLayoutMode() {
        return prefs.getInt("artist_track_view_mode", 1);
    }

    public void setLayoutMode(int mode) {
        prefs.edit().putInt("artist_track_view_mode", mode).apply();
    }

    /** The artist page's albums tab: 0 grid, 1 list. */
    public int getAlbumLayout() {
        return prefs.getInt("artist_album_view_mode", 0);
    }

    public void setAlbumLayout(int mode) {
        prefs.edit().putInt("artist_album_view_mode", mode).apply();
    }

    public int getRecentViewMode() {
        return prefs.getInt("recent_view_mode", 1);
    }

    public void setRecentViewMode(int mode) {
        prefs.edit().putInt("recent_view_mode", mode).apply();
    }
    // ----- end of library pages -----

    /** The lyric text colour on the now-playing lyric page. */
    public int getTextColor() {
        // White when no colour is stored; the int is a packed ARGB colour as
        // android.graphics.Color uses.
        return prefs.getInt("lyric_text_color", android.graphics.Color.WHITE);
    }
    // ----- settings page -----
    public void setPlayStyle(int style) {
        // The setters in this section write keys whose getters sit earlier in the class:
        // play_style, list_animation, auto_open_player, vibration and lyric_text_color.
        prefs.edit().putInt("play_style", style).apply();
    }

    public void setListAnimation(int type) {
        prefs.edit().putInt("list_animation", type).apply();
    }

    public void setAutoOpenPlayer(boolean open) {
        prefs.edit().putBoolean("auto_open_player", open).apply();
    }

    public void setVibrationEnabled(boolean enabled) {
        prefs.edit().putBoolean("vibration", enabled).apply();
    }

    public void setTextColor(int color) {
        prefs.edit().putInt("lyric_text_color", color).apply();
    }

    /** The pitch the equalizer's reset goes back to: low, high, or neither (normal). */
    public void setPitchDefault(boolean low, boolean high) {
        // Both flags go in one edit, so isLowPitchDefault and isHighPitchDefault change together;
        // passing false for both stores the normal case.
        prefs.edit().putBoolean("low_pitch_default", low).putBoolean("high_pitch_default", high).apply();
    }

    /** Folders the scan filter leaves out of the library. */
    public java.util.Set<String> getFilteredFolders() {
        // Returns an empty set when nothing is stored. The returned set belongs to
        // SharedPreferences and must not be changed in place; a changed copy goes back through
        // setFilteredFolders.
        return prefs.getStringSet("filtered_folders", java.util.Collections.emptySet());
    }

    public void setFilteredFolders(java.util.Set<String> paths) {
        // Saves the given set as the stored value; a null set removes the key, after which
        // getFilteredFolders returns the empty default.
        prefs.edit().putStringSet("filtered_folders", paths).apply();
    }
    // ----- end of settings page -----
}
