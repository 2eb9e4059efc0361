package com.fenvaro.videolibrary.ui

/** A video-tab host that also hears about search queries. */
interface SearchListener : OnUpdateUIListener {
    fun onQueryChanged(query: String) {}
}
