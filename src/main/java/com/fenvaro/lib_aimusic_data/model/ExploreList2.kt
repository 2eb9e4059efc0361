package com.fenvaro.lib_aimusic_data.model

import ig.c_2

/**
 * Adds trending, hotSongs, popularSongs and bgmSongs beside the genre lists of ExploreList. Every
 * list has no default and must be supplied.
 */
data class ExploreList2(
    @c_2("trending")
    val trending: List<AISong>,
    @c_2("hotSongs")
    val hotSongs: List<AISong>,
    @c_2("popularSongs")
    val popularSongs: List<AISong>,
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
    val otherSongs: List<AISong>,

    @c_2("bgmSongs")
    val bgmSongs: List<AISong>
) {
    override fun toString(): String {
        // Unlike the other two classes, this embeds every list whole, so the string grows with
        // each song's own toString.
        return "ExploreList2(trending=${trending}, hotSongs=${hotSongs}, popularSongs=${popularSongs}, newSongs=${newSongs}, popSongs=${popSongs}, hiphopSongs=${hiphopSongs}, rockSongs=${rockSongs}, electronicSongs=${electronicSongs}, otherSongs=${otherSongs}, bgmSongs=${bgmSongs})"
    }
}
