package com.fenvaro.videolibrary.ui

/** A host of a video list: told when the list is at its top outside select mode, and the title to show. */
interface OnUpdateUIListener {
    fun onModeChanged(isEnabled: Boolean) {}
    fun setTitle(title: String) {}
}
