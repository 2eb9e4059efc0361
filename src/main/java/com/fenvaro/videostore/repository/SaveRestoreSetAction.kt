/*
 * Stores the restore set under the fixed private_restore_list key, replacing any earlier value.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

internal suspend fun saveRestoreSet(restoreSet: HashSet<String>, prefs: MutablePreferences) {
    prefs[stringSetPreferencesKey("private_restore_list")] = restoreSet
}
