/*
 * Maps each preferences snapshot to the restore-completed flag, emitting false while the key has
 * never been written.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RestoreCompletedFlow(val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One value is emitted for each upstream snapshot, even when the flag has not changed.
        source.collect {
            val restoreCompleted = it[booleanPreferencesKey("private_restore_completed")] ?: false
            collector.emit(restoreCompleted)
        }
    }
}
