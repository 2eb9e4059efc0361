/*
 * Stores the values shared by covers in one map and notifies listeners on every put. A put always
 * stores first and then calls each listener whose filterKeys contain the key. The typed getters
 * fall back to a default when the stored value has another type. The boolean and int puts only box
 * their value and route through putObject.
 */
package com.fenvaro.coplayer.component.receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values shared by the covers of one player; a put tells the listeners that filter on its key.
 */
public class ReceiverOperator {
    private final Map<String, Object> mValues = new HashMap<>();
    private final List<IReceiverManager.OnReceiverValueUpdateListener> mListeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public void putInt(String key, int value) {
        putObject(key, value);
    }

    public void putObject(String key, Object value) {
        // The store comes before the notifications, so a listener that reads the key during its
        // callback sees the new value.
        mValues.put(key, value);
        for (IReceiverManager.OnReceiverValueUpdateListener listener : new ArrayList<>(mListeners)) {
            // A key that appears twice in a listener's filter array makes that listener fire twice
            // for one put.
            for (String filterKey : listener.filterKeys()) {
                if (filterKey.equals(key)) {
                    listener.onReceiverValueUpdate(key, value);
                }
            }
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        // The type must match exactly; for example, after putInt("x", 1), getBoolean("x") returns
        // the default rather than true.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked; a type mismatch only throws ClassCastException where the caller
        // assigns the result.
        return (T) mValues.get(key);
    }

    public void registerOnReceiverValueUpdateListener(IReceiverManager.OnReceiverValueUpdateListener listener) {
        // Duplicate registrations are ignored, so each listener hears a put at most once per
        // matching filter key.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterOnReceiverValueUpdateListener(IReceiverManager.OnReceiverValueUpdateListener listener) {
        mListeners.remove(listener);
    }
}
