/*
 * Gson-mapped request body carrying one user ID under the key user_id.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class UserRequest(
    @SerializedName("user_id")
    val user_id: String
)
