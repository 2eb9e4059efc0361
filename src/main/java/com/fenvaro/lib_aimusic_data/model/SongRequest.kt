package com.fenvaro.lib_aimusic_data.model

import ig.c_2

data class SongRequest(
    @c_2("song_id")
    val song_id: String
)
