/*
 * Top-level helpers around one lazily created CooService that every call reuses after it is first
 * built. The list and search functions switch to the IO dispatcher, call the service and unwrap
 * the response data. openAiSongs passes lyrics to another app, first through its recreate action
 * and then through its plain launch. If neither works, it calls a caller-supplied store callback.
 */
package com.fenvaro.lib_aimusic_data.utils

import android.content.Context
import android.content.Intent

import com.fenvaro.lib_aimusic_data.api.CooService
import com.fenvaro.lib_aimusic_data.model.AISong
import com.fenvaro.lib_aimusic_data.model.ExploreList3
import com.fenvaro.lib_aimusic_data.model.LyricData
import com.fenvaro.lib_aimusic_data.model.LyricData.Companion.toJson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * By default, by lazy initializes under a lock, so concurrent first calls still create only one
 * service.
 */
private val serviceHolder: CooService by lazy {
    createService()
}

fun getCooService(): CooService {
    return getService()
}

suspend fun exploreList(): ExploreList3? = withContext(Dispatchers.IO) {
    getCooService().getExploreList3().data
}

private fun getLaunchIntent(context: Context): Intent? {
    val ctx = context.applicationContext
    val launchIntent = ctx.packageManager.getLaunchIntentForPackage("aimusicgenerator.aimusic.aisongs")
    return launchIntent
}

suspend fun searchSongs(
    word: String,
    skip: Int = 0,
    limit: Int = 20
): List<AISong> = withContext(Dispatchers.IO) {
    // A null data field becomes an empty list, so callers never receive null.
    getCooService().getSearchList(word, skip, limit).data ?: emptyList()
}

private fun getService(): CooService {
    return serviceHolder
}

suspend fun songList(
    type: String,
    skip: Int = 0,
    limit: Int = 100,
    sortorder: String = "listen_num"
): List<AISong> = withContext(Dispatchers.IO) {
    getCooService().getSongList(type, skip, limit, sortorder).data ?: emptyList()
}

fun openAiSongs(
    context: Context,
    lyricData: LyricData,
    intentToGooglePlay: (String) -> Unit
) {
    // A null launch intent means the package is not installed, so the store callback runs at once.
    val launchIntent = getLaunchIntent(context)
    if (launchIntent != null) {
        try {
            // NEW_TASK lets a non-activity context start this activity, and the lyrics travel as
            // JSON.
            val intent = Intent().apply {
                action = "aimusicgenerator.aimusic.aisongs.ACTION_RECREATE"
                putExtra("lyricData", lyricData.toJson())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // The plain launch is tried only when the recreate action throws, and the store
            // callback runs only when both attempts fail.
            try {
                context.startActivity(launchIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                intentToGooglePlay.invoke("aimusicgenerator.aimusic.aisongs")
            }
        }
    } else {
        intentToGooglePlay.invoke("aimusicgenerator.aimusic.aisongs")
    }
}

private fun createService(): CooService {
    return CooService.create()
}
