package com.fenvaro.lib_aimusic_data.model

import ig.c_2

/**
 * Every list defaults to empty, so callers may pass only some of them. The playlist groups use
 * ExplorePlaylist rather than AISong.
 */
data class ExploreList3(
    @c_2("trending")
    val trending: List<AISong> = emptyList(),

    @c_2("hotSongs")
    val hotSongs: List<AISong> = emptyList(),

    @c_2("popularSongs")
    val popularSongs: List<AISong> = emptyList(),

    @c_2("newSongs")
    val newSongs: List<AISong> = emptyList(),

    @c_2("bgmSongs")
    val bgmSongs: List<AISong> = emptyList(),

    @c_2("genres")
    val genres: List<ExplorePlaylist> = emptyList(),

    @c_2("emotions")
    val emotions: List<ExplorePlaylist> = emptyList(),

    @c_2("scenes")
    val scenes: List<ExplorePlaylist> = emptyList(),

    @c_2("featured")
    val featured: List<ExplorePlaylist> = emptyList()
) {
    override fun toString(): String {
        // Song lists show only their size, while the four playlist lists are embedded whole
        // through ExplorePlaylist's toString.
        return "ExploreList3(" +
                "trending=${trending.size}, " +
                "hotSongs=${hotSongs.size}, " +
                "popularSongs=${popularSongs.size}, " +
                "newSongs=${newSongs.size}, " +
                "bgmSongs=${bgmSongs.size}, " +
                "genres=${genres}, " +
                "emotions=${emotions}, " +
                "scenes=${scenes}, " +
                "featured=${featured})"
    }
}
