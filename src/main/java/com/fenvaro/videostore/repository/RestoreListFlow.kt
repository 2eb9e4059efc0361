/*
 * Exposes the saved restore list as a flow of string sets, one set for each preferences snapshot.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RestoreListFlow(val source: Flow<Preferences>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect { preferences: Preferences ->
            val stringSet = preferences[stringSetPreferencesKey("private_restore_list")]
            // A missing key gives an empty set, so collectors never receive null.
            collector.emit(stringSet ?: emptySet())
        }
    }
}
