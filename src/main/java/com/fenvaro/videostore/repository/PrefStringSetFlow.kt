/*
 * Flow of string sets over a Preferences flow: collecting it collects upstream once through a
 * PrefStringSetEmitter, giving one set per snapshot for the shared key reference.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PrefStringSetFlow(
    private val upstream: Flow<Preferences>,
    private val key: Ref.ObjectRef<String>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(PrefStringSetEmitter(collector, key))
    }
}
