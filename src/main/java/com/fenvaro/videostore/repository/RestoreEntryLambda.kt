/*
 * Records one entry as restored by adding its value to the shared set and saving the whole set. It
 * then opens the entry's uri, or its path if there is no uri.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

internal class RestoreEntryLambda(
    private val restoreSet: HashSet<String>,
    val entry: Map.Entry<String, String>,
    private val repository: VideoRepository,
    val uri: Uri?,
    val path: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        restoreSet.add(entry.value)
        SettingsDataStore.getDataStore(repository.application).edit(SaveRestoreListLambda(restoreSet))
        // When there is no uri and the path is empty, nothing is opened, but the entry is still
        // saved as restored.
        if (uri == null) {
            if (!TextUtils.isEmpty(path)) {
                repository.openUri(Uri.parse(path))
            }
        } else {
            repository.openUri(uri)
        }
    }
}
