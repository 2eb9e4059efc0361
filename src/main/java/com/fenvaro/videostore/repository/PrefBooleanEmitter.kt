/*
 * Adapts each Preferences snapshot to the Boolean stored under the key named by key.element, which
 * is read anew on every emission; an absent entry gives false.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PrefBooleanEmitter(
    private val collector: FlowCollector<Boolean>,
    private val key: Ref.ObjectRef<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[booleanPreferencesKey(key.element)] ?: false)
    }
}
