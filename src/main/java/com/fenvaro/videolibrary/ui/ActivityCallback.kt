package com.fenvaro.videolibrary.ui

/** The private-videos screen as seen by its list: title and pull-to-refresh. */
interface ActivityCallback : OnUpdateUIListener {
    override fun setTitle(title: String)
    fun setRefreshable(refreshable: Boolean)
}
