package com.fenvaro.lib_aimusic_data.model

import ig.c_2

/**
 * Each list is read from the JSON key named in its c_2 annotation. These lists have no defaults,
 * so a missing key is not filled with an empty list here.
 */
data class ExploreList(
    @c_2("topSongs")
    val topSongs: List<AISong>,
    @c_2("newSongs")
    val newSongs: List<AISong>,
    @c_2("popSongs")
    val popSongs: List<AISong>,
    @c_2("hiphopSongs")
    val hiphopSongs: List<AISong>,
    @c_2("rockSongs")
    val rockSongs: List<AISong>,
    @c_2("electronicSongs")
    val electronicSongs: List<AISong>,
    @c_2("otherSongs")
    val otherSongs: List<AISong>

) {
    override fun toString(): String {
        // Logs only the list sizes, not the songs, so the string stays short however many songs
        // come back.
        return "ExploreList(topSongs=${topSongs.size}, newSongs=${newSongs.size}, popSongs=${popSongs.size}, hiphopSongs=${hiphopSongs.size}, rockSongs=${rockSongs.size}, electronicSongs=${electronicSongs.size}, otherSongs=${otherSongs.size})"
    }
}
