/*
 * Maps each Preferences snapshot to the string set stored under key.element, which is read at
 * every emission, and forwards it; a missing entry forwards an empty set.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PrefStringSetEmitter(
    private val collector: FlowCollector<Set<String>>,
    private val key: Ref.ObjectRef<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[stringSetPreferencesKey(key.element)] ?: emptySet())
    }
}
