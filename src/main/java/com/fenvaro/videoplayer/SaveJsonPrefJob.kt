/*
 * Writes the JSON string under the video-list key of a DataStore edit, replacing any earlier
 * value.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SaveJsonPrefJob(
    private val toJson: String
) {

    suspend operator fun invoke(edit: MutablePreferences) =
        edit.set(stringPreferencesKey(VideoPlayerActivity.videoListKey), toJson)
}
