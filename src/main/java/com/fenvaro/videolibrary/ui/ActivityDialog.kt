package com.fenvaro.videolibrary.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fenvaro.videolibrary.utils.getDataStore2
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import musicplayer.online.R
import permission.PermissionUtils

/**
 * Run once the video tab has its media permission: it reads the tab the user last showed
 * (current_show_function) and hands it to the listener, which then loads the tab.
 */
class ActivityDialog(private val activity: FragmentActivity, private val listener: Listener) {
    fun interface Listener {
        fun onGranted(index: Int, functionTitle: String)
    }

    fun show() {
        if (!PermissionUtils.hasMediaPermission(activity)) return
        activity.lifecycleScope.launch {
            val index = activity.getDataStore2().data.first()[intPreferencesKey("current_show_function")] ?: 0
            val title = activity.getString(if (index == 1) R.string.fenvaro_mime_type_folder else R.string.fenvaro_mime_type_video)
            listener.onGranted(index, title)
        }
    }
}
