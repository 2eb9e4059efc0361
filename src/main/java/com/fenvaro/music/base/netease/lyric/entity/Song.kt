/*
 * Deserialization target for one song in a NetEase search answer: id, name, duration and artist
 * names, with every field defaulted, so missing JSON keys leave zero or empty values.
 */
package com.fenvaro.music.base.netease.lyric.entity

/** A song in a NetEase search answer; "ar" is the cloud-search name of "artists". */
class Song(
    val id: Long = 0,
    val name: String = "",
    var artists: List<Artist> = emptyList(),
    val ar: List<Artist> = emptyList(),
    val duration: Long = 0,
) {
    class Artist(val name: String = "")
}
