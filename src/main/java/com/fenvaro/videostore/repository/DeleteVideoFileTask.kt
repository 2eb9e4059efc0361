/*
 * Adds a video file's path to the restore set and saves the whole set to the settings DataStore.
 * It then removes the video's URI: uri if given, else path parsed as a URI, else nothing.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import java.io.File
import java.util.HashSet

internal suspend fun VideoRepository.deleteVideoFile(
    restoreSet: HashSet<String>,
    videoFile: File,
    uri: Uri?,
    path: String?
) {
    restoreSet.add(videoFile.path)
    // 在数据储存中存起来，
    SettingsDataStore.dataStore(application).edit {
        saveRestoreSet(restoreSet, it)
    }
    if (uri == null) {
        if (!TextUtils.isEmpty(path)) {
            removeVideoUri(Uri.parse(path))
        }
    } else {
        removeVideoUri(uri)
    }
}
