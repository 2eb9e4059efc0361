/*
 * Request body that pairs a user ID with a song ID.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class BaseRequest(
    @SerializedName("user_id")
    val user_id: String, // 用户ID
    @SerializedName("song_id")
    val song_id: String, // 歌曲ID
)
