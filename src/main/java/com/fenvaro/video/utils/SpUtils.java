/*
 * Typed get and put over one private SharedPreferences file, shared through a lazily created
 * singleton. Every put writes with apply(), so the value is in memory at once and written to disk
 * in the background. Objects are stored as Gson JSON strings. getObject parses them back as the
 * runtime class of the default it is given, so the default decides the type.
 */
package com.fenvaro.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The video library's settings (SharedPreferences "video_library"). Objects such as the
 * equalizer band array are stored as JSON and read back as the type of the default value.
 */
public class SpUtils {
    /**
     * Created once by the synchronized getInstance.
     */
    private static SpUtils sInstance;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private SpUtils(Context context) {
        mPreferences = context.getSharedPreferences("video_library", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an activity; the first
            // caller's context is the one used.
            sInstance = new SpUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    /**
     * A missing key, a null default or JSON that fails to parse all give the default back. Since
     * only the default's class is known, a default such as an ArrayList gets Gson's generic
     * element types, while an int[] band array parses straight back to int[].
     */
    public Object getObject(String key, Object defaultValue) {
        String json = mPreferences.getString(key, null);
        if (json == null || defaultValue == null) {
            return defaultValue;
        }
        try {
            return mGson.fromJson(json, defaultValue.getClass());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void putObject(String key, Object value) {
        // The value is always written as a JSON string, so it must be read with getObject, not
        // getString, to get an object back.
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }
}
