/*
 * Holds song lists in memory keyed only by type, so sort order is ignored and each put replaces
 * the previous list.
 */
package com.fenvaro.music.base.net.viewmodel

import com.fenvaro.music.base.net.entity.MusicItem.Detail

object ListCache {
    private val cache = mutableMapOf<String, List<Detail>>()
    fun getCachedList(type: String): List<Detail>? = cache[type]
    fun putCachedList(type: String, list: List<Detail>) {
        cache[type] = list
    }
}
