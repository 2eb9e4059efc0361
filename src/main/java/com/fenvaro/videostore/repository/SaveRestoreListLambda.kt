/*
 * Writes the whole restore set under the restore-list key, replacing any stored set instead of
 * merging with it.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

internal class SaveRestoreListLambda(val restoreSet: HashSet<String>) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[stringSetPreferencesKey("private_restore_list")] = restoreSet
    }
}
