/*
 * Gson envelope pairing a response head with an optional payload.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("head") val head: ResponseHead,
    @SerializedName("data") val data: T? = null
) {

    /**
     * Decided by the head alone, even when data is null.
     */
    fun isSuccess(): Boolean = head.isSuccess


}
