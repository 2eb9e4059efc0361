/*
 * Gson login payload; id is sent as user_id, while picture and email default to empty strings.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("user_id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("picture")
    val picture: String = "",

    @SerializedName("email")
    val email: String = "",
)
