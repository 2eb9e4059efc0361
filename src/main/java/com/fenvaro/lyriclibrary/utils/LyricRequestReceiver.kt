/*
 * A broadcast receiver that reloads the lyric of the current music from EffectSettings through
 * LyricApi.showLyricPanel each time the request action arrives. register() must run once per
 * process. Each call adds another receiver, and each receiver would reload.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import ads.banner.EffectSettings
import app.drawables.LyricApi

/**
 * Loads the playing song's lyric (cache, then a local .lrc file, then online) when a now-playing
 * page asks for it with "musicplayer.online.parser_lyric". The pages then get the load or reset
 * broadcast of LrcManager.
 */
class LyricRequestReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // With no current music the request is ignored. Null title or artist values are passed on
        // as empty strings.
        val music = EffectSettings.getCurrentMusic() ?: return
        // A page that was just created has shown nothing yet, so the lyric is loaded again even for
        // the same song.
        LyricApi.showLyricPanel(context.applicationContext, music.id, music.title ?: "", music.artist ?: "",
            true, false, null, 0)
    }

    companion object {
        const val ACTION_PARSER_LYRIC = "musicplayer.online.parser_lyric"

        @JvmStatic
        fun register(context: Context) {
            // The receiver is registered on the application context, so it stays registered for
            // the life of the process, beyond any single screen. The exported flag lets broadcasts
            // from outside the app reach it.
            ContextCompat.registerReceiver(context.applicationContext, LyricRequestReceiver(),
                IntentFilter(ACTION_PARSER_LYRIC), ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
