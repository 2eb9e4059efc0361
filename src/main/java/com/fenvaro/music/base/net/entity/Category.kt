/*
 * Holds one playlist-like group of songs with its author and description; every field defaults to
 * zero or empty.
 */
package com.fenvaro.music.base.net.entity

data class Category(
    val id: Int = 0,
    val title: String = "",
    val cover: String = "",
    val items: List<MusicItem.Detail> = emptyList(),
    val authorId: String = "",
    val authorName: String = "",
    val authorPicture: String = "",
    val description: String = ""
)
