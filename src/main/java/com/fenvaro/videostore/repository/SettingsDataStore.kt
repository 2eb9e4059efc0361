package com.fenvaro.videostore.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The store's own settings: restore flags and lists of the older private/recycle files. */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "video_store_settings")
