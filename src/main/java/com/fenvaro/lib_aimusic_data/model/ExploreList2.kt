/*
 * Holds ten AISong lists, each read by Gson from the JSON key named in its SerializedName
 * annotation. No property has a default value, so every list must be supplied when the class is
 * built in Kotlin.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class ExploreList2(
    @SerializedName("trending")
    val trending: List<AISong>,
    @SerializedName("hotSongs")
    val hotSongs: List<AISong>,
    @SerializedName("popularSongs")
    val popularSongs: List<AISong>,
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
    val otherSongs: List<AISong>,

    @SerializedName("bgmSongs")
    val bgmSongs: List<AISong>
) {
    override fun toString(): String {
        // Each list is written out whole, so the string grows with the number of songs and with
        // the length of each song's own toString output.
        return "ExploreList2(trending=${trending}, hotSongs=${hotSongs}, popularSongs=${popularSongs}, newSongs=${newSongs}, popSongs=${popSongs}, hiphopSongs=${hiphopSongs}, rockSongs=${rockSongs}, electronicSongs=${electronicSongs}, otherSongs=${otherSongs}, bgmSongs=${bgmSongs})"
    }
}
