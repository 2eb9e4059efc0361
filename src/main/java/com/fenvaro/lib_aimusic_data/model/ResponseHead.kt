/*
 * Gson-mapped reply header whose isSuccess is true only for code 200.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class ResponseHead(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String
) {
    val isSuccess: Boolean get() = code == 200
}
