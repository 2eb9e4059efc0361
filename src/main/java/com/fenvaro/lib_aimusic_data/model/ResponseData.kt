/*
 * Groups Gson-mapped reply payloads as nested data classes. Each field is bound to its JSON key by
 * @SerializedName, so renaming a property leaves the wire format unchanged.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

class ResponseData {
    data class ApiData(
        @SerializedName("resourceId")
        val resourceId: String,
        @SerializedName("apiKey")
        val apiKey: String,
    )

    data class TimestampData(
        @SerializedName("timestamp")
        val timestamp: Long
    )

    data class PointData(
        @SerializedName("points")
        val points: Int
    )

    /**
     * The sign time stays a raw string; nothing here parses it.
     */
    data class LastSignInData(
        @SerializedName("last_sign_time")
        val last_sign_time: String,
        @SerializedName("points")
        val points: Int
    )

}
