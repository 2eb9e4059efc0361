package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

/**
 * Each list is read from the JSON key named in its SerializedName annotation. These lists have no defaults,
 * so a missing key is not filled with an empty list here.
 */
data class ExploreList(
    @SerializedName("topSongs")
    val topSongs: List<AISong>,
    @SerializedName("newSongs")
    val newSongs: List<AISong>,
    @SerializedName("popSongs")
    val popSongs: List<AISong>,
    @SerializedName("hiphopSongs")
    val hiphopSongs: List<AISong>,
    @SerializedName("rockSongs")
    val rockSongs: List<AISong>,
    @SerializedName("electronicSongs")
    val electronicSongs: List<AISong>,
    @SerializedName("otherSongs")
    val otherSongs: List<AISong>

) {
    override fun toString(): String {
        // Logs only the list sizes, not the songs, so the string stays short however many songs
        // come back.
        return "ExploreList(topSongs=${topSongs.size}, newSongs=${newSongs.size}, popSongs=${popSongs.size}, hiphopSongs=${hiphopSongs.size}, rockSongs=${rockSongs.size}, electronicSongs=${electronicSongs.size}, otherSongs=${otherSongs.size})"
    }
}
