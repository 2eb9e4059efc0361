/*
 * Writes the restore set into the given mutable preferences under the key named by
 * restoreListKey.element, replacing any set stored there before.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.jvm.internal.Ref

internal suspend fun saveRestoreList(
    restoreListKey: Ref.ObjectRef<String>,
    restoreSet: HashSet<String>,
    prefs: MutablePreferences
) {
    prefs[stringSetPreferencesKey(restoreListKey.element)] = restoreSet
}
