/*
 * Holds a playlist entry mapped to snake_case JSON keys and converts it to and from a JSON string
 * with Gson; parsing never throws but falls back to an all-default instance.
 */
package com.fenvaro.lib_aimusic_data.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ExplorePlaylist(
    @SerializedName("type")
    val type: String = "",

    @SerializedName("cover")
    val cover: String = "",

    @SerializedName("author_id")
    val author_id: String? = null,

    @SerializedName("author_name")
    val author_name: String? = null,

    @SerializedName("author_picture")
    val author_picture: String? = null,

    @SerializedName("description")
    val description: String? = null,
) {
    /**
     * True only when all four optional author and description fields are present; any single null
     * makes it false.
     */
    fun hasDescription() =
        author_id != null && author_name != null && author_picture != null && description != null

    companion object {
        fun ExplorePlaylist.toJson(): String {
            return Gson().toJson(this)
        }

        fun String.toPlaylist(): ExplorePlaylist {
            return try {
                // Gson returns null for empty input, so the elvis also yields the default
                // instance.
                Gson().fromJson(this, ExplorePlaylist::class.java) ?: ExplorePlaylist()
            } catch (e: Exception) {
                Log.d("xxx", "toPlaylist: error=$e, string=$this")
                ExplorePlaylist()
            }
        }
    }
}
