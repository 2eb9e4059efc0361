/*
 * Gson-mapped request body carrying one song ID under the key song_id.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class SongRequest(
    @SerializedName("song_id")
    val song_id: String
)
