/*
 * Hands ViewModelProvider a VideoViewModel built on the Application it was given.
 */
package com.fenvaro.videolibrary.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the activity-scoped VideoViewModel. */
class VideoViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so every request gets a VideoViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoViewModel(application) as T
}
