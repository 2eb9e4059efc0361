/*
 * Stores allRestored under a boolean preference key built from restoreCompletedKey, inside a
 * preferences edit the caller supplies.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * Writes the restore-completed flag into a preferences store.
 */
private class RestoreFlagWriter(private val restoreCompletedKey: String, private val allRestored: Boolean) {

    suspend fun write(prefs: MutablePreferences) {
        prefs[booleanPreferencesKey(restoreCompletedKey)] = allRestored
    }
}
