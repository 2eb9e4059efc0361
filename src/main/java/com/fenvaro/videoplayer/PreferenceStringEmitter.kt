package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

/**
 * Pulls the video list string out of each Preferences snapshot.
 */
class PreferenceStringEmitter(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    // A missing stored value is emitted as an empty string
    override suspend fun emit(value: Preferences) =
        collector.emit(
            value[stringPreferencesKey(VideoPlayerActivity.videoListKey)] ?: ""
        )
}
