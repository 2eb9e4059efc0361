/*
 * Groups five AISong lists and four ExplorePlaylist lists, each bound by Gson to the JSON key
 * named in its SerializedName annotation. Every property defaults to emptyList(), so a Kotlin
 * caller may leave out any of them and get an empty list.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class ExploreList3(
    @SerializedName("trending")
    val trending: List<AISong> = emptyList(),

    @SerializedName("hotSongs")
    val hotSongs: List<AISong> = emptyList(),

    @SerializedName("popularSongs")
    val popularSongs: List<AISong> = emptyList(),

    @SerializedName("newSongs")
    val newSongs: List<AISong> = emptyList(),

    @SerializedName("bgmSongs")
    val bgmSongs: List<AISong> = emptyList(),

    @SerializedName("genres")
    val genres: List<ExplorePlaylist> = emptyList(),

    @SerializedName("emotions")
    val emotions: List<ExplorePlaylist> = emptyList(),

    @SerializedName("scenes")
    val scenes: List<ExplorePlaylist> = emptyList(),

    @SerializedName("featured")
    val featured: List<ExplorePlaylist> = emptyList()
) {
    override fun toString(): String {
        // The song lists show only their sizes, while the four playlist lists are written out in
        // full through ExplorePlaylist's toString, so the string grows with the playlist contents.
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
