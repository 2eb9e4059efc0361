package com.fenvaro.video.videoplayercore.player

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** The player's settings: ids of the last played video and last played encrypted video. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "video_player")

internal object PlayerStore {
    private fun key(encrypted: Boolean) =
        longPreferencesKey(if (encrypted) "last_play_encrypted_video_id" else "last_play_video_id")

    @JvmStatic
    fun saveLastPlayed(context: Context, videoId: Long, encrypted: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            context.dataStore.edit { it[key(encrypted)] = videoId }
        }
    }

    @JvmStatic
    fun lastPlayed(context: Context, encrypted: Boolean): Long =
        runBlocking(Dispatchers.IO) { context.dataStore.data.first()[key(encrypted)] ?: -1L }
}
