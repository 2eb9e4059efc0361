/*
 * Maps section type keys to localized titles and formats timestamps as English month, day and year
 * text in capitals. Section keys that match none of the known types are returned unchanged.
 */
package com.fenvaro.music.base.net.viewmodel

import android.content.Context

import app.resources3.StringIds

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Created once on first use and shared by every formatDate call.
 */
private val formatter by lazy {
    SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)
}

fun Context.localizeSectionTitle(type: String): String {
    val keys = SongListViewModel.Companion
    return when (type) {
        keys.newType -> getString(StringIds.new_release)
        keys.bgmType -> getString(StringIds.pure_vibes)
        keys.trendingType -> getString(StringIds.trending)
        keys.hotType -> getString(StringIds.hot)
        else -> type
    }
}

fun formatDate(timeMillis: Long): String {
    return formatter.format(Date(timeMillis)).uppercase()
}
