/*
 * Turns a flow of DataStore Preferences into a flow of the stored video-list string, which is
 * empty when the key is absent.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceStringFlow(
    private val flow: Flow<Preferences>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(PreferenceStringEmitter(collector))
    }
}
