/*
 * Gson-mapped user profile holding points, sign-in timestamps and the user's own and favourite
 * song lists, with JSON keys matching the property names.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor; absent numbers
 * read as zero and absent lists as empty.
 */
data class CooUser(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("picture") val picture: String? = null,
    @SerializedName("base_picture") val base_picture: String? = null,
    @SerializedName("email") val email: String = "",
    @SerializedName("user_type") val user_type: String = "",
    @SerializedName("points") val points: Int = 0,
    @SerializedName("task_id") val task_id: String? = null,
    @SerializedName("last_sign_time") val last_sign_time: String = "",
    @SerializedName("last_vip_sign_ts") val last_vip_sign_ts: Long = 0L,
    @SerializedName("mySongs") val mySongs: List<AISong> = emptyList(),
    @SerializedName("favSongs") val favSongs: List<AISong> = emptyList()
)
