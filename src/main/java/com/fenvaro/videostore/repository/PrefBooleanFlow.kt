/*
 * Boolean Flow over a Preferences flow: each collection collects upstream once through a
 * PrefBooleanEmitter, so every snapshot yields one Boolean for the shared key.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PrefBooleanFlow(
    private val upstream: Flow<Preferences>,
    private val key: Ref.ObjectRef<String>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PrefBooleanEmitter(collector, key))
    }
}
